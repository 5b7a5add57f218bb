/*
 * Parcelable factory for MagicBean: it rebuilds beans through the Parcel constructor and allocates
 * typed arrays.
 */
package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MagicBeanCreator implements Parcelable.Creator<MagicBean> {
    @Override
    public MagicBean createFromParcel(Parcel in) {
        return new MagicBean(in);
    }

    @Override
    public MagicBean[] newArray(int size) {
        return new MagicBean[size];
    }
}
