package org.cynefen.slideshow.activity;

import android.os.Message;

import com.cynefen.mediautils.video.VideoConverter;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * Forwards VideoConverter callbacks to ShareActivity: finish and failure run on the UI thread, and
 * progress goes through the progress handler.
 */
class ShareConvertListener implements VideoConverter.VideoConvertListener {
    final ShareActivity activity;

    ShareConvertListener(ShareActivity activity) {
        this.activity = activity;
    }

    public void onConvertFinished() {
        this.activity.runOnUiThread(new ShareStartTask(this));
    }

    public void onConvertFailed(int errorCode) {
        this.activity.runOnUiThread(new ShareReverseResultTask(this, errorCode));
    }

    public void onConvertProgress(int progress) {
        this.activity.savingLabel = this.activity.getResources().getString(R.string.video_saveing);
        // The handler reads only arg1 as the progress value.
        Message message = new Message();
        // conversion fills the first half of the overall progress
        message.arg1 = (int) ((((float) progress) / 100.0f) * 50.0f);
        this.activity.progressHandler.sendMessage(message);
    }
}
