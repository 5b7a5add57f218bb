package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.cynefen.lib.filter.gpu.magicfinger.MagicFilter;

/**
 * 特效管理器，通过轨迹Track：
 * <p>
 * 按魔法名称分组，为同类特效复用Filter栈
 */

public class TrackFilterManager {

    private boolean debug = true;
    private ConcurrentHashMap<String, FilterStack> filterStacks;
    // Strokes are queued from the engine's task queue while the preview draws them.
    private ConcurrentLinkedDeque<ParticleTrack> tracks;
    /** The stroke being drawn, null between strokes. */
    private ParticleTrack drawing;

    private TrackFilterManager() {
        filterStacks = new ConcurrentHashMap<>();
        tracks = new ConcurrentLinkedDeque<>();
    }

    /**
     * Holder-class singleton: the instance is created once, when InstanceHolder is first loaded.
     */
    public static TrackFilterManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The track is queued before the filter lookup, so it is counted even when null comes back
     * because an existing filter took it. There is one FilterStack per magic name. The name must
     * be non-null, since ConcurrentHashMap rejects null keys.
     */
    public MagicFilter obtainFilter(Context context, ParticleTrack track) {
        if (ParticleTrack.isValid(track)) {
            String magicName = track.getBaseMagicBean().magicName;
            tracks.addLast(track);

            FilterStack stack = filterStacks.get(magicName);
            if (stack == null) {
                stack = new FilterStack();
                filterStacks.put(magicName, stack);
            }
            return stack.acquire(context, track);
        }
        return null;
    }

    public void init() {

    }

    /**
     * A magic was picked: a stroke still open ends. The next stroke's track carries the magic
     * (the GL emitter loaded its sprite sheet here; the Canvas renderer loads it as it draws).
     */
    public void setBean(MagicBean bean) {
        stopTrack();
    }

    /**
     * A finger went down: a new stroke opens, named by the next updateTracks.
     */
    public void openTrack() {
        drawing = null;
    }

    /**
     * The open stroke is track: it is queued once (when valid: a magic and a point).
     */
    public void updateTracks(ParticleTrack track) {
        if (track != drawing) {
            drawing = track;
            obtainFilter(null, track);
        }
    }

    /**
     * open: the stroke is a new one (openTrack first).
     */
    public void updateTracks(ParticleTrack track, boolean open) {
        if (open) openTrack();
        updateTracks(track);
    }

    /**
     * The open stroke grew. Its points are read as it is drawn, so it only has to be queued.
     */
    public void addTracks(ParticleTrack track) {
        updateTracks(track);
    }

    /**
     * The open stroke ends (playback reached the end with the finger still down).
     */
    public void stopTrack() {
        drawing = null;
    }

    /**
     * The last stroke's emitter stops before a new stroke. tap tells that stroke was a tap,
     * whose direction the bar made up; the GL emitter kept it, while particles here are drawn
     * from each track's own points and times.
     */
    public void clearEmitter(boolean tap) {
        stopTrack();
    }

    /**
     * Only the track queue is cleared; filter stacks and their filters stay.
     */
    public void clear() {
        if (tracks != null) tracks.clear();
    }

    /**
     * Returns a new list of the valid tracks, oldest first.
     */
    public ArrayList<ParticleTrack> getValidTracks() {
        Iterator<ParticleTrack> iterator = tracks.iterator();
        ArrayList<ParticleTrack> list = new ArrayList<>();
        while (iterator.hasNext()) {
            ParticleTrack trace = iterator.next();
            if (ParticleTrack.isValid(trace)) {
                list.add(trace);
            }
        }
        return list;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    /**
     * Drops the newest track and pops from its magic name's stack. Returns null for an empty
     * queue, a null name or a missing stack.
     */
    public MagicFilter removeLastTrack() {
        ParticleTrack track = tracks.pollLast();
        if (track == null || track.getBaseMagicBean().magicName == null) {
            if (debug) Log.e("TrackFilterManager", "removeParticleTrack: " +
                    "ParticleTrack" + (track == null ?
                    " is null" : "'s MagicBean's magicName is null"));

            return null;
        }
        FilterStack stack = filterStacks.get(track.getBaseMagicBean().magicName);
        return stack != null ? stack.pop() : null;
    }

    static class InstanceHolder {
        static final TrackFilterManager instance = new TrackFilterManager();
    }
}
