package org.cynefen.lib.filter.gpu.magicfinger;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayDeque;

import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The particle filter of one magic: it holds the finger tracks drawn with that magic, so one
 * filter serves them all (FilterStack keeps one stack per magic name). Undo drops the newest.
 */
public class MagicFilter extends GPUImageFilter {
    private final MagicBean bean;
    private final ArrayDeque<ParticleTrack> tracks = new ArrayDeque<>();

    public MagicFilter(Context context, MagicBean bean) {
        this.bean = bean;
    }

    /**
     * Takes the track when it is drawn with this filter's magic.
     */
    public boolean accepts(ParticleTrack track) {
        if (track == null || bean == null || track.getBaseMagicBean() == null
                || !TextUtils.equals(bean.getMagicName(), track.getBaseMagicBean().getMagicName())) {
            return false;
        }
        tracks.addLast(track);
        return true;
    }

    /**
     * Drops the newest track. Returns this filter once it holds none, for its stack to drop it;
     * otherwise null.
     */
    public MagicFilter pollNext() {
        tracks.pollLast();
        return tracks.isEmpty() ? this : null;
    }
}
