/*
 * Handles the dialog's confirm button by finishing the activity, through finishIfNotConverting
 * when it has scanned and otherwise through finishWithResult.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final ShareClickListener host;

    DialogConfirmListener(ShareClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (host.activity.scanned) {
            host.activity.finishIfNotConverting();
        } else {
            host.activity.finishWithResult();
        }
    }
}
