package com.cynefen.videoeditor.widget;

import android.view.View;

/**
 * btn_start: pauses while playing, otherwise plays on from where the preview stands.
 */
class StartClickListener implements View.OnClickListener {
    final VideoImageShowView view;

    StartClickListener(VideoImageShowView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.isPlaying()) {
            view.pause();
        } else {
            view.resume();
        }
    }
}
