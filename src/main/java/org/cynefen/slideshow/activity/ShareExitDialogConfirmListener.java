/*
 * Confirm button of the share exit dialog. While saving, it leaves through the activity's
 * exitWithResult. Otherwise it sets result code 304 with an isSaved extra, logs an analytics event
 * and finishes.
 */
package org.cynefen.slideshow.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dorvatro.beauty.videoeditor.animation.Analytics;

class ShareExitDialogConfirmListener implements View.OnClickListener {
    final ShareActivity activity;
    final AlertDialog dialog;

    ShareExitDialogConfirmListener(ShareActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.activity.isSaving) {
            this.activity.exitWithResult();
        } else {
            Intent data = new Intent();
            // isSaved is true exactly when deleteOnDestroy is false.
            data.putExtra("isSaved", !this.activity.deleteOnDestroy);
            this.activity.setResult(304, data);
            Analytics.logEvent(this.activity, "ShareActivity", "ShareActivity", "shareback");
            this.activity.finish();
        }
        // The dialog is dismissed on both paths, after the activity has been told to leave.
        this.dialog.dismiss();
    }
}
