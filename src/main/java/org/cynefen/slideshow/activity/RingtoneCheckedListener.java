/*
 * Keeps the ringtone dialog's OK button in step with its radio group, finding the button inside
 * the dialog's view on each change.
 */
package org.cynefen.slideshow.activity;

import android.widget.RadioGroup;
import android.view.View;

import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * A choice in the ringtone dialog enables its OK button.
 */
class RingtoneCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final View view;

    RingtoneCheckedListener(ShareActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the check is cleared, which disables the button again.
        view.findViewById(R.id.btn_positive).setEnabled(checkedId != -1);
    }
}
