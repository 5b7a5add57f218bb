/*
 * Drives the share screen's save progress from messages whose arg1 holds a percentage. Once
 * isSaveStarted is set, every message is ignored. Values up to 100 show savingLabel with the
 * percent. A value above 100 ends saving: the reversed clip is removed, the finished text and
 * image are shown, a toast says where the file went and onRhythmReady is called. Then the convert
 * receiver is unregistered and ConvertService is stopped if it still runs.
 */
package org.cynefen.slideshow.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.cynefen.slideshow.save.ConvertService;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import org.videoplus.musicvideo.slideshowtemp.R;

class ShareProgressHandler extends Handler {
    final ShareActivity activity;

    ShareProgressHandler(ShareActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (this.activity.isSaveStarted) {
            return;
        }
        boolean finish = false;
        // Zero or negative values skip the view refresh but still reach the label text below.
        if (msg.arg1 > 0) {
            this.activity.refreshProgressView();
        }
        // a progress above 100 marks the end of saving
        if (msg.arg1 > 100) {
            // The reversed clip (written beside the output) is removed once saving ends.
            File reverseFile = new File(this.activity.convertParam.outputPath + "reverse.mp4");
            if (reverseFile.exists()) {
                reverseFile.delete();
            }
            finish = true;
            this.activity.progressText.setText("" + this.activity.getResources().getString(R.string.video_save_finish));
            this.activity.gifView.setImageResource(R.drawable.share_finish_bg);
            // This keeps the text after the last slash; with no slash, lastIndexOf gives -1 and the
            // whole path is kept.
            String outputFileName = this.activity.outputPath.substring(this.activity.outputPath.lastIndexOf('/') + 1);
            // For an output path ending in /clip.mp4, the toast reads the share_to text, " : ",
            // the app name, "/", a line break and clip.mp4.
            String tips = (this.activity.getResources().getString(R.string.share_to) + " : ") + this.activity.getResources().getString(R.string.app_name) + "/\n" + outputFileName;
            ToastUtil.show(this.activity, tips, Toast.LENGTH_LONG);
            this.activity.progressText.setVisibility(View.VISIBLE);
            this.activity.onRhythmReady();
        } else {
            this.activity.progressText.setText(this.activity.savingLabel + " : " + msg.arg1 + "%");
        }
        if (finish) {
            if (this.activity.convertReceiver != null) {
                try {
                    this.activity.unregisterReceiver(this.activity.convertReceiver);
                    // The field is cleared only after unregistering succeeds; if the call throws,
                    // the error is printed and the field stays set.
                    this.activity.convertReceiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The service is stopped only on the finish path, after the receiver is gone, and a
            // failure here is printed, not passed on.
            if (this.activity.isConvertServiceRunning()) {
                try {
                    this.activity.stopService(new Intent(this.activity.getApplicationContext(), ConvertService.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        super.handleMessage(msg);
    }
}
