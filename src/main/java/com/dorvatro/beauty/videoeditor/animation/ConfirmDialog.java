/*
 * Shows a centred confirmation dialog at full screen width, built from an inflated layout with an
 * optional message text. Separate click listeners are attached to the cancel and confirm buttons.
 * The views are built only in onCreate, which runs when the dialog is first created or shown. The
 * listener and message therefore have to be supplied through the public constructor beforehand.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

import org.galmerix.lib.util.ScreenUtil;

public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onChoice();
    }

    ConfirmListener listener;
    View confirmButton;
    View cancelButton;
    private String message;

    /**
     * Uses a dialog style without window animation; the listener and message stay null when only
     * this constructor is used.
     */
    protected ConfirmDialog(Context context) {
        super(context, R.style.none_animation_dialog);
    }

    public ConfirmDialog(ConfirmListener listener, Context context, String message) {
        this(context);
        this.listener = listener;
        this.message = message;
    }

    private void setupViews() {
        View view = View.inflate(getContext(), R.layout.confirm_dialog, null);
        confirmButton = view.findViewById(R.id.dialog_ok);
        cancelButton = view.findViewById(R.id.dialog_cancel);
        TextView messageTv = (TextView) view.findViewById(R.id.dialog_content);

        // A null or empty message leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }


        cancelButton.setOnClickListener(new DismissClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        setContentView(view);

        final Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.8f;
        window.setGravity(Gravity.CENTER);
        // Width follows the current screen width at creation time, so the dialog spans edge to
        // edge.
        wlp.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(wlp);

        // Back presses and outside taps cancel the dialog directly, bypassing both button
        // listeners.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
