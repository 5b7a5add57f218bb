/*
 * Refreshes the activity's magic bar whenever the observed value changes; the value itself is
 * ignored, and nothing happens while opBar is null.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.arch.lifecycle.Observer;

class BarUpdateObserver implements Observer<Object> {
    final PhotoMainActivity activity;

    BarUpdateObserver(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onChanged(Object obj) {
        if (null != activity.opBar) {
            activity.opBar.refreshMagicBar();
        }
    }
}
