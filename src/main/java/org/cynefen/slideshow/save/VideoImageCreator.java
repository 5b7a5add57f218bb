/*
 * Parcelable creator that rebuilds VideoImage objects through VideoImage's Parcel constructor and
 * allocates arrays of them.
 */
package org.cynefen.slideshow.save;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoImageCreator implements Parcelable.Creator<VideoImage> {
    @Override
    public VideoImage createFromParcel(Parcel source) {
        return new VideoImage(source);
    }

    @Override
    public VideoImage[] newArray(int size) {
        return new VideoImage[size];
    }
}
