package com.dorvatro.beauty.videoeditor.widget;

/**
 * Applies MusicClipView's setRange once the view has its width: handle positions in pixels, the
 * widest selection (minGap = ratio of the track) and the range the handles now show.
 */
class MusicClipRangeRunnable implements Runnable {
    final MusicClipView view;

    MusicClipRangeRunnable(MusicClipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        float w = view.getWidth() - 2.0f * view.handleWidth;
        if (w <= 0) {
            view.postDelayed(this, 16);
            return;
        }
        view.minGap = view.ratio * w;
        view.leftPosition = view.startPosition * w;
        view.rightPosition = Math.min(view.endPosition * w, view.leftPosition + view.minGap) + view.handleWidth;
        view.invalidate();
        if (view.listener != null) {
            view.listener.onRangeChanged(view.leftPosition / w, (view.rightPosition - view.handleWidth) / w, false);
        }
    }
}
