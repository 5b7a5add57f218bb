/*
 * Cancel button of the share exit dialog: it only dismisses the dialog it was built with and
 * leaves the activity as it is.
 */
package org.cynefen.slideshow.activity;

import android.app.AlertDialog;
import android.view.View;

class ShareExitDialogCancelListener implements View.OnClickListener {
    final ShareActivity activity;
    final AlertDialog dialog;

    ShareExitDialogCancelListener(ShareActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
