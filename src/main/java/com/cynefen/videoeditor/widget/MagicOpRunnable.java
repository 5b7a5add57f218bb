package com.cynefen.videoeditor.widget;

import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;

/**
 * At each play time, while magic tracks exist, the surface draws again so their particles follow
 * the time.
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
        if (manager != null && manager.getTrackCount() > 0 && view.videoView != null) {
            view.videoView.requestRender();
        }
    }
}
