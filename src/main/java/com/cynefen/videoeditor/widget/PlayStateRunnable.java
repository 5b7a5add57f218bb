package com.cynefen.videoeditor.widget;

/**
 * Shows the play state on the start button: pause while playing, play otherwise.
 */
class PlayStateRunnable implements Runnable {
    final VideoImageShowView view;
    final boolean playing;

    PlayStateRunnable(VideoImageShowView view, boolean playing) {
        this.view = view;
        this.playing = playing;
    }

    @Override
    public void run() {
        if (view.startButton != null) {
            view.startButton.setSelected(playing);
            view.startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
