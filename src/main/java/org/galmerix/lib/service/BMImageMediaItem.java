/*
 * Describes one picked photo with its MediaStore fields and carries it across Parcels. The Parcel
 * constructor must read exactly the fields writeToParcel writes, in the same order, after the path
 * that the base class handles first. CREATOR rebuilds items through that constructor. getUri
 * prefers a MediaStore content uri built from a numeric id and falls back to a file uri of the
 * path.
 */
package org.galmerix.lib.service;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import java.io.File;

import org.galmerix.lib.media.BMMediaItemRes;

/**
 * A photo from the MediaStore (id, bucket, date modified in ms, orientation, size) or a plain file.
 */
public class BMImageMediaItem extends BMMediaItemRes {
    /**
     * Android unmarshals a Parcelable through this public static CREATOR field; newArray gives
     * typed arrays of the right size.
     */
    public static final Creator<BMImageMediaItem> CREATOR = new Creator<BMImageMediaItem>() {
        @Override
        public BMImageMediaItem createFromParcel(Parcel in) {
            return new BMImageMediaItem(in);
        }

        @Override
        public BMImageMediaItem[] newArray(int size) {
            return new BMImageMediaItem[size];
        }
    };

    private String id;
    private String bucketId;
    private String bucketDisplayName;
    private long dateModified;
    private int orientation;
    private int size;

    public BMImageMediaItem() {
    }

    protected BMImageMediaItem(Parcel in) {
        super(in);
        id = in.readString();
        bucketId = in.readString();
        bucketDisplayName = in.readString();
        dateModified = in.readLong();
        orientation = in.readInt();
        size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
        dest.writeInt(size);
    }

    /**
     * The MediaStore content uri when the item has a numeric id, otherwise a file uri of its path.
     */
    public Uri getUri() {
        // Only an id of digits alone gives a content uri. For example, id "42" gives the external
        // images uri with 42 appended. A null or non-numeric id falls back to the path, and with
        // no path the result is null.
        if (id != null && id.matches("\\d+")) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
        return getPath() == null ? null : Uri.fromFile(new File(getPath()));
    }

    /**
     * The same uri as a string, or null when getUri returns none.
     */
    public String getContentUri() {
        Uri uri = getUri();
        return uri == null ? null : uri.toString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
