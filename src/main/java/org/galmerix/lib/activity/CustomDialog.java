package org.galmerix.lib.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog in the given theme; BaseActivity's progress dialog.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
