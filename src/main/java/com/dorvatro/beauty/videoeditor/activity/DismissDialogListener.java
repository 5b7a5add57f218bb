/*
 * Only dismisses the dialog, leaving PlusCameraPreviewActivity as it was; the sibling listener
 * also opens the video editor.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PlusCameraPreviewActivity activity;

    DismissDialogListener(PlusCameraPreviewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
