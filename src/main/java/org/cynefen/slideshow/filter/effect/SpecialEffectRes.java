/*
 * Carries one effect's name, icon asset and shown span between the picker, the effect chain and
 * other screens. The parcel holds four fields in a fixed order that the creator reads back. The
 * GPU filter stays out of the parcel, so an unparcelled copy comes back with a null filter.
 * copyRes gives a separate holder that shares the same filter object.
 */
package org.cynefen.slideshow.filter.effect;

import android.os.Parcel;
import android.os.Parcelable;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * A special effect and the span of the play position (0 to 1) it covers. The filter is the live
 * object of the preview and is not parcelled.
 */
public class SpecialEffectRes implements Parcelable {
    public static final Creator<SpecialEffectRes> CREATOR = new Creator<SpecialEffectRes>() {
        @Override
        public SpecialEffectRes createFromParcel(Parcel in) {
            SpecialEffectRes res = new SpecialEffectRes();
            // Fields are read in the order writeToParcel writes them: name, icon, start, end.
            // Changing one side alone mixes up the fields.
            res.name = in.readString();
            res.iconFileName = in.readString();
            res.startShowPosition = in.readFloat();
            // The end read here replaces the default of 1, so a parcelled span comes back as it
            // was written.
            res.endShowPosition = in.readFloat();
            return res;
        }

        @Override
        public SpecialEffectRes[] newArray(int size) {
            return new SpecialEffectRes[size];
        }
    };

    private String name;
    private String iconFileName;
    private GPUImageFilter filter;
    private float startShowPosition;
    /**
     * A new effect covers to the end of the play, and start defaults to 0, so the default span is
     * the whole show.
     */
    private float endShowPosition = 1.0f;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The effect's icon, an asset path.
     */
    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public float getStartShowPosition() {
        return startShowPosition;
    }

    /**
     * Nothing keeps start below end or within 0 to 1; with start above end,
     * EffectChain.getEffectAt matches no position for this effect.
     */
    public void setStartShowPosition(float position) {
        startShowPosition = position;
    }

    public float getEndShowPosition() {
        return endShowPosition;
    }

    public void setEndShowPosition(float position) {
        endShowPosition = position;
    }

    public SpecialEffectRes copyRes() {
        SpecialEffectRes res = new SpecialEffectRes();
        res.name = name;
        res.iconFileName = iconFileName;
        // The filter is shared rather than copied, so both holders drive the same live filter,
        // while each copy's span can be changed on its own.
        res.filter = filter;
        res.startShowPosition = startShowPosition;
        res.endShowPosition = endShowPosition;
        return res;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(iconFileName);
        dest.writeFloat(startShowPosition);
        dest.writeFloat(endShowPosition);
    }
}
