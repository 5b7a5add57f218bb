/*
 * Hands off once more through runOnUiThread, so the play work in EditPlayUiTask also runs on the
 * UI thread.
 */
package org.cynefen.slideshow.activity;

class EditPlayRunnable implements Runnable {
    final EditPlayClickListener listener;

    EditPlayRunnable(EditPlayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.runOnUiThread(new EditPlayUiTask(this));
    }
}
