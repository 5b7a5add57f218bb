package org.galmerix.lib.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video the user picked. Subclasses write their own fields after the path.
 */
public abstract class BMMediaItemRes implements Parcelable {
    private String path;

    protected BMMediaItemRes() {
    }

    protected BMMediaItemRes(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
