/*
 * Rebuilds InputRes objects from a Parcel through InputRes's Parcel constructor, and makes arrays
 * of them for unparceling.
 */
package com.cynefen.videoeditor.resouce;

import android.os.Parcel;
import android.os.Parcelable;

class InputResCreator implements Parcelable.Creator<InputRes> {
    @Override
    public InputRes createFromParcel(Parcel in) {
        return new InputRes(in);
    }

    @Override
    public InputRes[] newArray(int size) {
        return new InputRes[size];
    }
}
