/*
 * Closes the confirm dialog on "no".
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.view.View;

/**
 * The dialog's no: closes it.
 */
class DismissClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // No listener is told, so cancelling leaves everything unchanged.
        dialog.dismiss();
    }
}
