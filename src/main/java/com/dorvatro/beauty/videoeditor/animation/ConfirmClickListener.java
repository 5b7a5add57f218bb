package com.dorvatro.beauty.videoeditor.animation;

import android.view.View;

/**
 * The dialog's yes: tells the listener, then closes the dialog.
 */
class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onChoice();
        }
        dialog.dismiss();
    }
}
