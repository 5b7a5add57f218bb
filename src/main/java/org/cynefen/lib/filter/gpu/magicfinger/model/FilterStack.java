/*
 * Keeps a deque of MagicFilter instances for one group of tracks, so that consecutive tracks the
 * newest filter accepts share it instead of each getting a new filter. Only the last element is
 * ever read: acquire either reuses it or appends a fresh one, and pop asks it for a follow-on
 * filter.
 */
package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.content.Context;

import java.util.ArrayDeque;

import org.cynefen.lib.filter.gpu.magicfinger.MagicFilter;

/**
 * 特效栈，对同类的粒子复用
 */

public class FilterStack {
    private ArrayDeque<MagicFilter> stack = new ArrayDeque<>();

    /**
     * Looks only at the newest filter; if its pollNext yields a filter, the newest one leaves the
     * deque and that result is returned. An empty deque or a null pollNext result gives null, and
     * the deque is left unchanged.
     */
    public MagicFilter pop() {
        MagicFilter filter = stack.peekLast();
        if (filter != null) {
            MagicFilter next = filter.pollNext();
            if (next != null) stack.removeLast();
            return next;
        } else {
            return null;
        }
    }

    /**
     * Returns a newly created filter for the track, or null when the last filter took the track.
     */
    public MagicFilter acquire(Context context, ParticleTrack track) {
        if (ParticleTrack.isValid(track)) {
            MagicFilter filter = stack.peekLast();
            if (filter != null && !filter.accepts(track)) {
                filter = null;
            }
            // Reached when the deque is empty or the newest filter rejected the track; the new
            // filter is built from the track's bean and appended. The result of its own accepts
            // call is not checked.
            if (filter == null) {
                filter = new MagicFilter(context, track.getBaseMagicBean());
                filter.accepts(track);
                stack.add(filter);
                return filter;
            }
        }
        return null;
    }
}
