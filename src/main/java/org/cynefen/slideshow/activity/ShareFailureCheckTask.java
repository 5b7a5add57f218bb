/*
 * Checks whether saving has failed. It acts only while the activity still saves and is neither
 * quitting nor asked to exit. A running convert service means the check is tried again 2 seconds
 * later. Otherwise saving is treated as failed and the screen closes.
 */
package org.cynefen.slideshow.activity;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;

import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import org.videoplus.musicvideo.slideshowtemp.R;

class ShareFailureCheckTask implements Runnable {
    final ShareActivity activity;

    ShareFailureCheckTask(ShareActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!this.activity.isQuitting && !this.activity.exitRequested && this.activity.isSaving) {
            if (this.activity.isConvertServiceRunning()) {
                // Polling goes on by reposting the activity's delayedRunnable on delayHandler for
                // as long as the service keeps running.
                this.activity.delayHandler.postDelayed(this.activity.delayedRunnable, 2000);
                return;
            }
            this.activity.isSaving = false;
            // Media types 0, 3 and 4 get the video failure message; every other type gets the
            // audio one.
            if (this.activity.convertParam.mediaType == 0 || this.activity.convertParam.mediaType == 3 || this.activity.convertParam.mediaType == 4) {
                ToastUtil.show(this.activity, this.activity.getResources().getString(R.string.video_is_failure), Toast.LENGTH_LONG);
            } else {
                ToastUtil.show(this.activity, this.activity.getResources().getString(R.string.audio_is_failure), Toast.LENGTH_LONG);
            }
            // A partial output file is deleted when a path is set; any exception while deleting is
            // swallowed.
            if (this.activity.outputPath != null) {
                try {
                    File failureOutputFile = new File(this.activity.outputPath);
                    if (failureOutputFile.exists()) {
                        failureOutputFile.delete();
                    }
                } catch (Exception e) {
                }
            }
            // Finishes with result code 304 and isSaved false, the same code the exit dialog uses.
            Intent backIntent = new Intent();
            backIntent.putExtra("isSaved", false);
            this.activity.setResult(304, backIntent);
            this.activity.finish();
        }
    }
}
