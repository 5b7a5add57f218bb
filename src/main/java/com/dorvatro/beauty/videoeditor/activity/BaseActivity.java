/*
 * Base for activities that build their screen through initContent, which sets the layout and then
 * calls the subclass hooks initData, initViews and initEvents in that order. It also owns one
 * progress dialog that is built on first use. showProgress creates the dialog if needed and shows
 * it. dismissProgress closes it and drops the reference, so the next showProgress builds a new
 * one.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

import org.galmerix.lib.activity.CustomDialog;

public abstract class BaseActivity extends AppCompatActivity {
    private CustomDialog progressDialog;

    protected abstract void initData(Bundle bundle);

    protected abstract void initEvents();

    protected abstract void initViews();

    /**
     * Builds a dialog in the ProgressDialog style. A null or empty message hides the message view
     * instead of leaving a blank line.
     */
    public static CustomDialog createProgressDialog(Context context, CharSequence charSequence, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        CustomDialog dialog = new CustomDialog(context, R.style.ProgressDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.layout_progress_dialog);
        if (charSequence == null || charSequence.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.message)).setText(charSequence);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        dialog.getWindow().getAttributes().gravity = 17;
        // The attributes are written back with setAttributes so that the 0.2 dim amount takes
        // effect on the window.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    /**
     * setContentView runs first so the hooks can find views. initData gets the bundle before
     * initViews and initEvents run.
     */
    public void initContent(int i, Bundle bundle) {
        setContentView(i);
        initData(bundle);
        initViews();
        initEvents();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The field is reset even when it was already null, so any later showProgress starts from
        // a freshly built dialog.
        this.progressDialog = null;
    }

    public void showProgress() {
        if (this.progressDialog == null) {
            // The dialog is not cancelable and has no cancel listener, so the back key cannot
            // close it and only dismissProgress does.
            this.progressDialog = createProgressDialog(this, "process", false, null);
        }
        this.progressDialog.show();
    }
}
