/*
 * Observes the magic effect live data; any emitted value hides the magic operation bar, provided
 * the editor's bar exists.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.arch.lifecycle.Observer;

class OpBarRefreshObserver implements Observer<Object> {
    final VideoMainActivity activity;

    OpBarRefreshObserver(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        if (activity.opBar != null) {
            activity.opBar.hideMagicOpBar();
        }
    }
}
