package org.cynefen.slideshow.save;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture laid over the video from startTime to endTime (ms), at vertices (left, top, right,
 * bottom as fractions of the frame). The exporter loads its bitmap while it shows.
 */
public class VideoImage implements Parcelable {
    public static final Parcelable.Creator<VideoImage> CREATOR = new VideoImageCreator();
    public String path;
    public float startTime;
    public float endTime;
    public float[] vertices = {0f, 0f, 1f, 1f};
    public Bitmap bitmap;

    public VideoImage() {
    }

    VideoImage(Parcel in) {
        path = in.readString();
        startTime = in.readFloat();
        endTime = in.readFloat();
        vertices = in.createFloatArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
        dest.writeFloatArray(vertices);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
