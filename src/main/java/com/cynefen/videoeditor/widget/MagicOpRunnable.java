package com.cynefen.videoeditor.widget;

import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;

/**
 * At each play time the surface is given the magic tracks (none once the last is undone) and,
 * while tracks exist, draws again so their particles follow the time, also while its frame
 * rendering is paused (as the v1 magic bar does while a magic is picked).
 */
class MagicOpRunnable implements Runnable {
    final VideoImageShowView view;
    final int timeMs;

    MagicOpRunnable(VideoImageShowView view, int timeMs) {
        this.view = view;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        TrackFilterManager manager = view.getMagicFingerManager();
        if (manager != null && view.videoView != null) {
            view.videoView.setParticles(manager.getValidTracks(), timeMs);
            if (manager.getTrackCount() > 0) view.videoView.invalidate();
        }
    }
}
