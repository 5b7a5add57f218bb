/*
 * Dismisses the dialog first, then opens the video editor from PlusCameraPreviewActivity, so the
 * dialog is gone before the editor launches.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.DialogInterface;

class DismissAndRefreshDialogListener implements DialogInterface.OnClickListener {
    final PlusCameraPreviewActivity activity;

    DismissAndRefreshDialogListener(PlusCameraPreviewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.openVideoEditor();
    }
}
