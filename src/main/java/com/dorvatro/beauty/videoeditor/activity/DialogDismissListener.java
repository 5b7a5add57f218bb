/*
 * Only dismisses the dialog; unlike the confirm listener, it leaves the activity open and running.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ShareClickListener host;

    DialogDismissListener(ShareClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
