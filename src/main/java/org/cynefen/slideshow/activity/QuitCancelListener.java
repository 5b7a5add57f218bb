package org.cynefen.slideshow.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * No in the quit dialog: stays, and later results go back as 304 again.
 */
class QuitCancelListener implements View.OnClickListener {
    private final ShareActivity activity;
    private final AlertDialog dialog;

    QuitCancelListener(ShareActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.isQuitting = false;
        dialog.dismiss();
    }
}
