/*
 * Carries a clip's length, range start, frame size, rotation and video flag through Android
 * Parcels and hands them to callers. The Parcel constructor reads the base fields through super,
 * then its own fields in exactly the order writeToParcel writes them, so the two must change
 * together or every later value shifts.
 */
package org.galmerix.lib.video.service;

import android.os.Parcel;

import org.galmerix.lib.media.BMMediaItemRes;

/**
 * A video clip with its metadata. The two editors read it under two getter vocabularies; each
 * getter reads one field: the length (getDuration = getVideoDuration = getOriginalDuration =
 * getVideoRangeEndTime), the source rotation (getRotation = getRotateAngle = getLayerIndex) and the
 * frame size (getOffsetX = width, getOffsetY = height).
 */
public class BMVideoMediaItem extends BMMediaItemRes {
    /**
     * CREATOR is what Android calls to rebuild items from a Parcel; it only calls the Parcel
     * constructor or makes an array of the given size.
     */
    public static final Creator<BMVideoMediaItem> CREATOR = new Creator<BMVideoMediaItem>() {
        @Override
        public BMVideoMediaItem createFromParcel(Parcel in) {
            return new BMVideoMediaItem(in);
        }

        @Override
        public BMVideoMediaItem[] newArray(int size) {
            return new BMVideoMediaItem[size];
        }
    };

    private long duration;
    private long rangeStart;
    private int width;
    private int height;
    private int rotation;
    private boolean video;

    public BMVideoMediaItem() {
    }

    protected BMVideoMediaItem(Parcel in) {
        super(in);
        duration = in.readLong();
        rangeStart = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false, matching the writeByte below.
        video = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeLong(rangeStart);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeByte((byte) (video ? 1 : 0));
    }

    public long getDuration() {
        return duration;
    }

    public long getVideoDuration() {
        return duration;
    }

    public long getOriginalDuration() {
        return duration;
    }

    public long getVideoRangeEndTime() {
        return duration;
    }

    public long getVideoRangeStartTime() {
        // rangeStart has no setter here, so only the Parcel constructor fills it; an item built
        // with the empty constructor reports 0.
        return rangeStart;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotateAngle() {
        return rotation;
    }

    public int getLayerIndex() {
        return rotation;
    }

    public int getOffsetX() {
        return width;
    }

    public int getOffsetY() {
        return height;
    }

    /**
     * Each setter changes one field, so every getter that reads that field changes with it:
     * setDuration moves all four length getters at once.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
