package org.aurona.slideshow.save;

/**
 * A save request and who hears of its course. ConvertService makes one beside the converter it
 * runs and gives it its listener.
 */
public class SaveVideo {
    public interface OnVideoProcessListener {
        void onProcessStart();

        void onProcessProgress(int progress);

        void onProcessFinish();

        void onProcessCancel();

        void onProcessError();

        void onMediaError(boolean isVideoOrAudioError);
    }

    private final VideoConvertParam param;
    private OnVideoProcessListener listener;

    public SaveVideo(VideoConvertParam param) {
        this.param = param;
    }

    public void setOnVideoProcessListener(OnVideoProcessListener listener) {
        this.listener = listener;
    }
}
