/*
 * Defines the MusicEntity table row: uid is the required primary key, and the other four text
 * fields are nullable columns named after the fields.
 */
package com.dorvatro.beauty.videoeditor.music.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class MusicEntity {
    // the music file's path
    @ColumnInfo
    public String path;
    @ColumnInfo
    public String icon;
    @PrimaryKey
    @NonNull
    public String uid;
    @ColumnInfo
    public String name;
    @ColumnInfo
    public String netPath;
}
