/*
 * Runs after a failed conversion and carries its error code. It stamps lastShareTime, shows a
 * toast chosen by the code and clears the reverse flags. It then releases the reverser and deletes
 * the partial reversed clip.
 */
package org.cynefen.slideshow.activity;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import com.dorvatro.beauty.videoeditor.animation.ToastUtil;

class ShareReverseResultTask implements Runnable {
    final int code;
    final ShareConvertListener owner;

    ShareReverseResultTask(ShareConvertListener owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    public void run() {
        boolean isSaveFail;
        // Stamped with the current time, whereas ShareStartTask sets it 5 seconds earlier.
        ShareActivity.lastShareTime = System.currentTimeMillis();
        // Code 1 shows the destroyed message, codes 2 and 3 the format message, and any other code
        // the generic failure.
        if (this.code == 1) {
            isSaveFail = false;
            ToastUtil.show(this.owner.activity, "The video is destroyed!", Toast.LENGTH_SHORT);
        } else if (this.code == 2 || this.code == 3) {
            isSaveFail = false;
            ToastUtil.show(this.owner.activity, "Not Support Video Format, temporarily!", Toast.LENGTH_SHORT);
        } else {
            isSaveFail = false;
            ToastUtil.show(this.owner.activity, "Reverse Failure!", Toast.LENGTH_SHORT);
        }
        // isSaveFail is false on every branch, so both isReverseCancelled and isReversing end up
        // false.
        this.owner.activity.isReverseCancelled = isSaveFail;
        this.owner.activity.isReversing = isSaveFail;
        // The field is nulled after release, so a later finish or failure callback does not
        // release it again.
        if (this.owner.activity.reverser != null) {
            this.owner.activity.reverser.release();
            this.owner.activity.reverser = null;
        }
        // The partial reversed clip (written beside the output) is deleted when an output is set;
        // errors while deleting are printed and not passed on.
        if (!TextUtils.isEmpty(this.owner.activity.convertParam.outputPath)) {
            try {
                File tmpFile = new File(this.owner.activity.convertParam.outputPath + "reverse.mp4");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
