package org.galmerix.lib.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The maker's base screen: a process dialog shown while work starts, and the window mode.
 */
public abstract class BMFragmentActivityTemplate extends FragmentActivity {
    private ProgressDialog processDialog;

    /** A modal "please wait" until the screen's own progress view takes over. */
    public void showProcessDialog() {
        if (isFinishing() || (processDialog != null && processDialog.isShowing())) {
            return;
        }
        processDialog = new ProgressDialog(this);
        processDialog.setIndeterminate(true);
        processDialog.setCancelable(false);
        processDialog.show();
    }

    public void dismissProcessDialog() {
        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
    }

    /** Progress has come in (or another dialog opens): the screen's progress view shows instead. */
    public void refreshProgressView() {
        dismissProcessDialog();
    }

    /** 1: the content also lays out under the status bar; otherwise the window is left as it is. */
    public void initWindowMode(int mode) {
        if (mode == 1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
