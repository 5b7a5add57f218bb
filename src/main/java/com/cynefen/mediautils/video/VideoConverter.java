/*
 * Reads the source clip's size, scales it into param, then drives a FrameConverter that shares
 * that param, trying frame modes 0, 1 and 2 in turn. The converter's callbacks become the
 * listener's failure codes and a whole-number percent. Set the listener before start, because
 * failures are reported only to a listener present at that moment. Each attempt builds a fresh
 * converter, and release frees whichever one is current.
 */
package com.cynefen.mediautils.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import media.kit.video.save.slideshow.export.FrameConverter;
import org.aurona.slideshow.save.VideoConvertParam;

/**
 * Writes a clip's span (startMs..endMs) to another file, reversed when asked, with its longer side
 * brought down to quality. A clip whose frames cannot be taken is tried in the next frame mode.
 * onConvertFinished: the file is written and what follows can start; onConvertFailed: 1 the clip
 * cannot be read, 2 the device cannot encode it, 3 the file cannot be written.
 */
public class VideoConverter {
    public interface VideoConvertListener {
        void onConvertFinished();

        void onConvertFailed(int code);

        void onConvertProgress(int progress);
    }

    private final Context context;
    private final VideoConvertParam param = new VideoConvertParam();
    private final boolean reverse;
    private final int quality;
    private VideoConvertListener listener;
    private FrameConverter converter;
    /**
     * The frame mode given to the next FrameConverter. It starts at 0 and rises by one on each
     * retry.
     */
    private int mode;

    public VideoConverter(Context context, String source, String output, int startMs, int endMs, boolean reverse, int quality) {
        this.context = context;
        this.reverse = reverse;
        this.quality = quality;
        param.source = source;
        param.outputPath = output;
        param.startTime = startMs;
        param.endTime = endMs;
    }

    public void setConvertListener(VideoConvertListener listener) {
        this.listener = listener;
    }

    public void start() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(param.source);
            int w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Only a longer side above a positive quality shrinks the clip. For 1920x1080 at
            // quality 720 the scale is 720/1920 = 0.375, which gives 720x405. A quality of 0, or a
            // clip already within it, keeps a scale of 1.
            float scale = quality > 0 && Math.max(w, h) > quality ? quality * 1f / Math.max(w, h) : 1f;
            param.width = Math.round(w * scale);
            param.height = Math.round(h * scale);
        } catch (Exception e) {
            if (listener != null) listener.onConvertFailed(1);
            return;
        } finally {
            try {
                // The retriever is released on both paths, and its own exceptions are swallowed so
                // they cannot replace the result above.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The conversion starts only after width and height are in param, because each
        // FrameConverter reads them from there.
        run();
    }

    private void run() {
        // A new converter on the same param for each attempt, so a retry in another mode starts
        // from scratch.
        converter = new FrameConverter(context, param);
        converter.setMode(mode);
        converter.setReverse(reverse);
        converter.setListener(new FrameConverter.Listener() {
            @Override
            public void onRetry() {
                // The failed converter is freed before the next mode is tried. Once mode 2 also
                // asks to retry, mode reaches 3 and the clip is reported unreadable (1).
                converter.release();
                if (++mode < 3) {
                    run();
                } else if (listener != null) {
                    listener.onConvertFailed(1);
                }
            }

            @Override
            public void onProgress(float progress) {
                // The fraction 0..1 becomes a truncated percent, so 0.456 gives 45.
                if (listener != null) listener.onConvertProgress((int) (progress * 100));
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.onConvertFinished();
            }

            @Override
            public void onError() {
                if (listener != null) listener.onConvertFailed(2);
            }

            @Override
            public void onFailure() {
                if (listener != null) listener.onConvertFailed(3);
            }

            @Override
            public void onStop() {
            }
        });
        // When prepare fails, start is never called and code 2 is reported.
        if (converter.prepare()) {
            converter.start();
        } else if (listener != null) {
            listener.onConvertFailed(2);
        }
    }

    public void release() {
        // Clearing the field makes a second call, or a call before start, do nothing.
        if (converter != null) {
            converter.release();
            converter = null;
        }
    }
}
