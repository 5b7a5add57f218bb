package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.cynefen.lib.filter.gpu.magicfinger.MagicFilter;

/**
 * 特效管理器，通过轨迹Track：
 * <p>
 * 按魔法名称分组，为同类特效复用Filter栈
 */

public class TrackFilterManager {

    private boolean debug = true;
    private ConcurrentHashMap<String, FilterStack> filterStacks;
    private ArrayDeque<ParticleTrack> tracks;

    private TrackFilterManager() {
        filterStacks = new ConcurrentHashMap<>();
        tracks = new ArrayDeque<>();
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
