/*
 * Builder stores string resource ids and listeners, and create builds the dialog and binds its
 * four text views. An id of 0 hides its view. Title and message are bound with which 0, so they
 * get no click handler. The buttons report BUTTON_POSITIVE or BUTTON_NEGATIVE to their listener.
 */
package meltavik.best.libfacestickercamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

/**
 * The library's question dialog: a title and/or a message over a negative and a positive button. A button
 * with no listener just closes it; a part given no text is hidden.
 */
public class CommonDialog extends Dialog {

    CommonDialog(Context context) {
        super(context);
        // The feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
    }

    private void bind(int viewId, int textId, final DialogInterface.OnClickListener listener, final int which) {
        TextView view = (TextView) findViewById(viewId);
        // An unset button keeps id 0 and is hidden as well.
        if (textId == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(textId);
        // Zero marks plain text; BUTTON_POSITIVE and BUTTON_NEGATIVE are non-zero constants.
        if (which != 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener, the dialog stays open unless that listener dismisses
                        // it.
                        listener.onClick(CommonDialog.this, which);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * String resource ids; 0 means unset.
         */
        private int title;
        private int message;
        private int positive;
        private int negative;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public Dialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.bind(R.id.dialog_title, title, null, 0);
            dialog.bind(R.id.dialog_message, message, null, 0);
            dialog.bind(R.id.dialog_positive, positive, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.bind(R.id.dialog_negative, negative, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
