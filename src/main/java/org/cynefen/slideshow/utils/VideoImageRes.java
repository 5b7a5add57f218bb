package org.cynefen.slideshow.utils;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

import org.cynefen.slideshow.trans.TransRes;
import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.service.BMImageMediaItem;

/**
 * Base of a timeline item: its id and cache name, how long a still shows, its fit and background,
 * its pan and zoom, its transition, and the cache keys the loader filled. Subclasses write their
 * fields after these. transRes, bgImageRes and filterRes are not parceled.
 */
public abstract class VideoImageRes implements Parcelable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** A background image; its name goes into the item's cache path. */
    public interface ImageRes {
        String getName();
    }

    /** A filter applied to the item; its type goes into the item's cache path. */
    public interface FilterRes {
        GPUFilterType getFilterType();
    }

    public int id;
    /** Stem of the item's cache file names, unique per item. */
    public String resName;
    /** Source file of a still (type 1). */
    public String imagePath;
    /** How long a still shows, in ms. */
    public int durationMs;
    public int effectTime;
    /** Fit mode of the media in the frame. */
    public int frameType;
    /** Fill around the fitted media with a blurred copy (blurSize) instead of bgColor. */
    public boolean blurBackground;
    public int blurSize;
    public int bgColor;
    public ImageRes bgImageRes;
    public FilterRes filterRes;
    /** Pan and zoom of a still: scale and centre offset at its start and at its end. */
    public float startScale = 1.0f;
    public float endScale = 1.0f;
    public PointF startCenter = new PointF();
    public PointF endCenter = new PointF();
    public TransRes transRes;
    public int transMode;
    public boolean transReverse;
    public boolean looping;
    /** Cache keys of the loaded bitmap, its thumbnail and its mirrored copy. */
    public String filePath;
    public String iconPath;
    public String mirrorPath;

    protected VideoImageRes() {
        id = NEXT_ID.incrementAndGet();
        resName = "res" + id;
    }

    protected VideoImageRes(Parcel in) {
        id = in.readInt();
        for (int seen = NEXT_ID.get(); seen < id && !NEXT_ID.compareAndSet(seen, id); seen = NEXT_ID.get()) {
        }
        resName = in.readString();
        imagePath = in.readString();
        durationMs = in.readInt();
        effectTime = in.readInt();
        frameType = in.readInt();
        blurBackground = in.readByte() != 0;
        blurSize = in.readInt();
        bgColor = in.readInt();
        startScale = in.readFloat();
        endScale = in.readFloat();
        startCenter.set(in.readFloat(), in.readFloat());
        endCenter.set(in.readFloat(), in.readFloat());
        transMode = in.readInt();
        transReverse = in.readByte() != 0;
        looping = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(resName);
        dest.writeString(imagePath);
        dest.writeInt(durationMs);
        dest.writeInt(effectTime);
        dest.writeInt(frameType);
        dest.writeByte((byte) (blurBackground ? 1 : 0));
        dest.writeInt(blurSize);
        dest.writeInt(bgColor);
        dest.writeFloat(startScale);
        dest.writeFloat(endScale);
        dest.writeFloat(startCenter.x);
        dest.writeFloat(startCenter.y);
        dest.writeFloat(endCenter.x);
        dest.writeFloat(endCenter.y);
        dest.writeInt(transMode);
        dest.writeByte((byte) (transReverse ? 1 : 0));
        dest.writeByte((byte) (looping ? 1 : 0));
    }

    public abstract String getDataPath();

    public void setImageItem(BMImageMediaItem item) {
        imagePath = item == null ? null : item.getPath();
    }

    public int getShowTime() {
        return durationMs;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setStartScale(float scale) {
        startScale = scale;
    }

    public void setEndScale(float scale) {
        endScale = scale;
    }

    public void setStartCenter(PointF center) {
        startCenter.set(center);
    }

    public void setEndCenter(PointF center) {
        endCenter.set(center);
    }

    public TransRes getTransRes() {
        return transRes;
    }

    public void setTransRes(TransRes transRes) {
        this.transRes = transRes;
    }

    public int getTransTime() {
        return transRes == null ? 0 : transRes.getDuration();
    }

    public boolean isTransReverse() {
        return transReverse;
    }
}
