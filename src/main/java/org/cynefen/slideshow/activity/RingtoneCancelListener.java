/*
 * Dismisses the ringtone dialog on a tap and leaves the saved sound's tone settings as they were.
 */
package org.cynefen.slideshow.activity;

import android.app.Dialog;
import android.view.View;

class RingtoneCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    RingtoneCancelListener(ShareActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
