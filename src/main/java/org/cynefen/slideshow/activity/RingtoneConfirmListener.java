package org.cynefen.slideshow.activity;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.RadioGroup;

import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * OK in the ringtone dialog: sets the saved sound as the chosen tone (ringtone, notification or
 * alarm), asking for the write-settings right first when needed.
 */
class RingtoneConfirmListener implements View.OnClickListener {
    private final ShareActivity activity;
    private final RadioGroup group;
    private final Dialog dialog;

    RingtoneConfirmListener(ShareActivity activity, RadioGroup group, Dialog dialog) {
        this.activity = activity;
        this.group = group;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int checked = group.getCheckedRadioButtonId();
        int type = checked == R.id.rb_notification ? RingtoneManager.TYPE_NOTIFICATION
                : checked == R.id.rb_alarm ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_RINGTONE;
        dialog.dismiss();
        activity.requestWriteSettings(activity, type);
    }
}
