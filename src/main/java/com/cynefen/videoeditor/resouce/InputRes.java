/*
 * Describes one slideshow input, either a video clip (type 0) or a still, with its trim window,
 * position, layer, rotation and flips, speed, mute, reverse and transition, and carries it between
 * components as a Parcelable. The path builders turn these settings into a .data file name under
 * the slideshow data directory, so each combination of settings maps to its own cached file.
 * calculateTotalTime derives the clip's play time, stores it, and returns it.
 */
package com.cynefen.videoeditor.resouce;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.video.slideshow.config.model.ConfigItem;
import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.video.service.BMVideoMediaItem;
import org.cynefen.slideshow.activity.SlideshowDirs;
import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.videoplus.musicvideo.slideshowtemp.R;

public class InputRes extends VideoImageRes implements Parcelable {
    public static final Creator<InputRes> CREATOR = new InputResCreator();
    public Object extra;
    public BMVideoMediaItem mediaItem;
    public String name;
    public String path;
    public int type;

    public long startTime;
    public long endTime;
    public int offsetX;
    public int offsetY;
    public int layerIndex;
    public long fadeTime;
    public int rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public int playTime;
    public float speed;
    public boolean muted;
    public boolean reversed;
    public int transIndex;
    /** The theme item transIndex names, linked by the exporter; not parceled. */
    public ConfigItem transItem;

    public InputRes() {
        this.name = null;
        this.type = 0;
        this.path = null;
        this.startTime = 0;
        // -1 marks an unset end; buildPath writes _en for it.
        this.endTime = -1;
        this.fadeTime = 0;
        this.speed = 1.0f;
        this.offsetX = 0;
        this.offsetY = 0;
        this.layerIndex = 0;
        this.rotation = 0;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.playTime = 0;
        this.muted = false;
        this.reversed = false;
        this.transIndex = -1;
    }

    /**
     * Defaults are set first, then the superclass part is read, then fields are read in exactly
     * the order writeToParcel writes them; path and extra are never written, so they come back
     * null.
     */
    protected InputRes(Parcel in) {
        super(in);
        this.name = null;
        this.type = 0;
        this.path = null;
        this.startTime = 0;
        this.endTime = -1;
        this.fadeTime = 0;
        this.speed = 1.0f;
        this.offsetX = 0;
        this.offsetY = 0;
        this.layerIndex = 0;
        this.rotation = 0;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.playTime = 0;
        this.muted = false;
        this.reversed = false;
        this.transIndex = -1;
        this.name = in.readString();
        this.type = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.offsetX = in.readInt();
        this.offsetY = in.readInt();
        this.layerIndex = in.readInt();
        this.fadeTime = in.readLong();
        this.rotation = in.readInt();
        this.flipHorizontal = in.readByte() != 0;
        this.flipVertical = in.readByte() != 0;
        this.playTime = in.readInt();
        this.speed = in.readFloat();
        this.mediaItem = (BMVideoMediaItem) in.readParcelable(BMVideoMediaItem.class.getClassLoader());
        this.muted = in.readByte() != 0;
        this.reversed = in.readByte() != 0;
        this.transIndex = in.readInt();
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.offsetY);
        dest.writeInt(this.layerIndex);
        dest.writeLong(this.fadeTime);
        dest.writeInt(this.rotation);
        dest.writeByte((byte) (this.flipHorizontal ? 1 : 0));
        dest.writeByte((byte) (this.flipVertical ? 1 : 0));
        dest.writeInt(this.playTime);
        dest.writeFloat(this.speed);
        dest.writeParcelable(this.mediaItem, flags);
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeByte((byte) (this.reversed ? 1 : 0));
        dest.writeInt(this.transIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconPath() {
        StringBuilder append = new StringBuilder().append(SlideshowDirs.dataDir).append(File.separator);
        Object[] objArr = new Object[2];
        // For type 2 the name gets a c and the background colour in hex, e.g. resName a with
        // bgColor 0xff0000 gives dataDir/acff0000_icon.data; other types give dataDir/a_icon.data.
        objArr[0] = this.type == 2 ? (this.resName + "c") : this.resName;
        objArr[1] = this.type == 2 ? String.format("%x", new Object[]{Integer.valueOf(this.bgColor)}) : "";
        return append.append(String.format("%s%s", objArr)).append("_icon.data").toString();
    }

    /**
     * File and edit paths are identical: auto false, with effect and filter suffixes included.
     */
    public String getFilePath() {
        return buildPath(false, true, true);
    }

    public String getEditPath() {
        return buildPath(false, true, true);
    }

    /**
     * Like the file path, but without the filter suffix.
     */
    public String getPreviewPath() {
        return buildPath(false, true, false);
    }

    public String getExtraPath() {
        return null;
    }

    /**
     * A video uses the trimmed span endTime minus startTime; for example, 1000 to 4000 with a 500
     * transition gives 3500. Other types use the inherited show and effect times, and the
     * transition time is added in both cases.
     */
    public int calculateTotalTime() {
        this.playTime = 0;
        if (this.type == 0) {
            this.playTime = (int) (this.playTime + (this.endTime - this.startTime));
        } else {
            this.playTime += getShowTime() + getEffectTime();
        }
        this.playTime += getTransTime();
        return this.playTime;
    }

    /**
     * Builds the cache name from resName plus a suffix for each setting that changes the output.
     * Example: a video named clip with auto false, startTime 0, rotation 90, frameType 0, no
     * flips, no background image, no blur, bgColor 0xffffff and no filter, called with isEffect
     * true, gives clip_s0_f0_r90_bffffff.data.
     */
    public String buildPath(boolean auto, boolean isEffect, boolean hasFilter) {
        String path = SlideshowDirs.dataDir + File.separator + this.resName;
        // Videos encode the trim: the start when auto is false, otherwise the end, or _en while
        // endTime is -1.
        if (this.type == 0) {
            if (!auto) {
                path = path + "_s" + this.startTime;
            } else if (this.endTime == -1) {
                path = path + "_en";
            } else {
                path = path + "_e" + this.endTime;
            }
        }
        // Type 2 is named by colour alone, so the background image, effect and filter suffixes are
        // skipped.
        if (this.type == 2) {
            path = path + "_c" + String.format("%x", new Object[]{Integer.valueOf(this.bgColor)});
        } else {
            if (this.bgImageRes != null) {
                path = path + "_B" + this.bgImageRes.getName();
            }
            // The effect block is added only when the frame type, rotation or a flip changes the
            // frame; blur adds a bare _b, and otherwise the background colour follows in hex.
            if (isEffect && (this.frameType > 1 || this.rotation != 0 || this.flipVertical || this.flipHorizontal)) {
                path = path + "_f" + this.frameType;
                path = path + "_r" + this.rotation;
                if (this.flipHorizontal) {
                    path = path + "_fh";
                }
                if (this.flipVertical) {
                    path = path + "_fv";
                }
                if (this.blurBackground) {
                    path = path + "_b";
                } else {
                    path = new StringBuilder().append(path).append("_b").append(String.format("%x", new Object[]{Integer.valueOf(this.bgColor)})).toString();
                }
            }
            if (hasFilter && this.filterRes != null && this.filterRes.getFilterType() != GPUFilterType.NOFILTER) {
                path = path + "_" + this.filterRes.getFilterType();
            }
        }
        return path + ".data";
    }

    /**
     * The plain data name, without effect or filter suffixes.
     */
    @Override
    public String getDataPath() {
        return buildPath(false, false, false);
    }

    @Override
    public TransRes getTransRes() {
        if (this.transRes != null) {
            return this.transRes;
        }
        return null;
    }

    @Override
    public int getTransTime() {
        // No transition, or the none transition, adds no time.
        return (this.transRes == null || this.transRes.getNameResId() == R.string.trans_none) ? 0 : this.transRes.getDuration();
    }

    public void setAudioEnabled(boolean enabled) {
        this.muted = !enabled;
    }

    /**
     * The source file: name for a video (type 0), imagePath for a still.
     */
    public String getMediaPath() {
        return this.type == 0 ? this.name : this.imagePath;
    }
}
