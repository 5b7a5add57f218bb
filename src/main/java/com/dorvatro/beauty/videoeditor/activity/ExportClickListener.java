/*
 * Forwards taps on the export button to the editor's exportVideo, which checks the input and
 * starts the export.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class ExportClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    ExportClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exportVideo();
    }
}
