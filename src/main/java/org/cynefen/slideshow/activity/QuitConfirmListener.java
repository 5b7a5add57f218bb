package org.cynefen.slideshow.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * Yes in the quit dialog: leaves with result 305 (the editor closes too), stopping a save first.
 */
class QuitConfirmListener implements View.OnClickListener {
    private final ShareActivity activity;
    private final AlertDialog dialog;

    QuitConfirmListener(ShareActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSaving) {
            activity.exitWithResult();
        } else {
            Intent data = new Intent();
            data.putExtra("isSaved", !activity.deleteOnDestroy);
            activity.setResult(305, data);
            activity.finish();
        }
        dialog.dismiss();
    }
}
