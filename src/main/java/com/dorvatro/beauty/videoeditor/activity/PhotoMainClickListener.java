/*
 * Starts saving in PhotoMainActivity on every click of its view; the listener holds no state.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class PhotoMainClickListener implements View.OnClickListener {
    final PhotoMainActivity activity;

    PhotoMainClickListener(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.startSave();
    }
}
