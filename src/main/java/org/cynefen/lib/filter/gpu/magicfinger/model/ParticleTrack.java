/*
 * Records a finger stroke as an ordered list of timed point pairs, tied to the MagicBean that
 * drives its particles. addTrack merges samples that share a time, isValid requires both a bean
 * and at least one sample, and clone makes a deep copy. A track crosses process boundaries as a
 * Parcelable: MagicBean and Track values are nested inside it, and ParticleTrackCreator rebuilds
 * it.
 */
package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 粒子移动轨迹
 */
public class ParticleTrack implements Cloneable, Parcelable {

    /**
     * The Parcel reader looks up this field to rebuild tracks through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ParticleTrack> CREATOR = new ParticleTrackCreator();
    /**
     * -1 stands for a start time that has not been set yet.
     */
    public float startTime = -1;
    public float duration;
    private boolean debug = false;
    private MagicBean baseMagicBean;
    private List<Track> tracks = new CopyOnWriteArrayList<>();
    /**
     * Defaults to 0.5 until setRatio is called; it travels through the parcel along with the bean.
     */
    private float ratio = 0.5f;

    public ParticleTrack() {
    }

    /**
     * Reads in the order writeToParcel writes; the samples come back as the List that
     * createTypedArrayList builds, not as a CopyOnWriteArrayList.
     */
    protected ParticleTrack(Parcel in) {
        debug = in.readByte() != 0;
        baseMagicBean = in.readParcelable(MagicBean.class.getClassLoader());
        tracks = in.createTypedArrayList(Track.CREATOR);
        ratio = in.readFloat();
        duration = in.readFloat();
        startTime = in.readFloat();
    }

    public ParticleTrack(MagicBean baseMagicBean) {
        this.baseMagicBean = baseMagicBean;
    }

    /**
     * Null-safe entry point; a non-null track is valid only when isComplete holds.
     */
    public static boolean isValid(ParticleTrack track) {
        if (track == null) {
            Log.i("ParticleTrack", "check: particleTrack is null");
            return false;
        } else {
            return track.isComplete();
        }
    }

    /**
     * A bean and at least one sample are both required; with debug on, the failing condition is
     * logged.
     */
    private boolean isComplete() {
        if (baseMagicBean == null) {
            if (debug) Log.i("ParticleTrack", "check: mBaseMagicBean is null");
            return false;
        } else if (tracks.size() < 1) {
            if (debug) Log.i("ParticleTrack", "check: mTracks size < 1");
            return false;
        }
        return true;
    }

    /**
     * Turns the checked exception from clone into a null result.
     */
    public ParticleTrack copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            if (debug) Log.i("ParticleTrack", "copy: ParticleTrack clone is null");
            return null;
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * For example, samples at times 0.10, 0.10 and 0.20 leave two entries, and the first one holds
     * the points of the second call.
     */
    public void addTrack(Track track) {
        // The list is only replaced by the Parcel constructor and by clone, so normally it is not
        // null.
        if (tracks == null) return;
        if (!tracks.isEmpty()) {
            Track lastTrack = tracks.get(tracks.size() - 1);
            // same time: update the last track instead of adding a new one
            if (track.time == lastTrack.time) {
                lastTrack.lastPoint = track.lastPoint;
                lastTrack.point = track.point;
                return;
            }
        }
        tracks.add(track);
    }

    public MagicBean getBaseMagicBean() {
        return baseMagicBean;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Deep copy: the bean is cloned, which needs baseMagicBean to be non-null, and each non-null
     * sample is copied into a new ArrayList, so the copy can change without affecting this track.
     */
    @Override
    protected ParticleTrack clone() throws CloneNotSupportedException {
        ParticleTrack track = (ParticleTrack) super.clone();
        track.baseMagicBean = baseMagicBean.clone();
        track.tracks = new ArrayList<>();
        for (Track item : tracks) {
            if (item != null) {
                track.tracks.add(item.copy());
            }
        }
        return track;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (debug ? 1 : 0));
        dest.writeParcelable(baseMagicBean, flags);
        dest.writeTypedList(tracks);
        dest.writeFloat(ratio);
        dest.writeFloat(duration);
        dest.writeFloat(startTime);
    }

    /**
     * One sample of a stroke: the current point, the previous point and the time of the sample.
     */
    public static class Track implements Parcelable {

        public static final Parcelable.Creator<Track> CREATOR = new TrackCreator();
        public PointF point;
        public PointF lastPoint;
        public float time;

        public Track(PointF point, PointF lastPoint, float time) {
            this.point = point;
            this.lastPoint = lastPoint;
            this.time = time;
        }

        protected Track(Parcel in) {
            point = in.readParcelable(PointF.class.getClassLoader());
            lastPoint = in.readParcelable(PointF.class.getClassLoader());
            time = in.readFloat();
        }

        /**
         * New PointF objects keep the copy independent of this sample; point and lastPoint must
         * both be non-null.
         */
        public Track copy() {
            return new Track(new PointF(point.x, point.y), new PointF(lastPoint.x, lastPoint.y), time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Track{" +
                    "mPoint=" + point +
                    ", lastPoint=" + lastPoint +
                    ", time=" + time +
                    '}';
        }

        /**
         * Written in the order the Parcel constructor reads: point, lastPoint, time.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(point, flags);
            dest.writeParcelable(lastPoint, flags);
            dest.writeFloat(time);
        }
    }
}
