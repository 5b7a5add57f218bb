/*
 * Parcelable factory for ParticleTrack.Track samples; createTypedArrayList in ParticleTrack uses
 * it to rebuild the list of samples.
 */
package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TrackCreator implements Parcelable.Creator<ParticleTrack.Track> {
    @Override
    public ParticleTrack.Track createFromParcel(Parcel in) {
        return new ParticleTrack.Track(in);
    }

    @Override
    public ParticleTrack.Track[] newArray(int size) {
        return new ParticleTrack.Track[size];
    }
}
