/*
 * On a click, queues EditPlayRunnable through runOnUiThread, which runs it at once when already on
 * the UI thread.
 */
package org.cynefen.slideshow.activity;

import android.view.View;

class EditPlayClickListener implements View.OnClickListener {
    final EditActivity activity;

    EditPlayClickListener(EditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.runOnUiThread(new EditPlayRunnable(this));
    }
}
