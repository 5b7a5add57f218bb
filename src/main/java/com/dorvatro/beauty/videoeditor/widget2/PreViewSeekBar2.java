package com.dorvatro.beauty.videoeditor.widget2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;

import com.cynefen.videoeditor.resouce.InputRes;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;

import java.util.List;

/**
 * The v2 bars' strip: a PreViewSeekBar whose frames come from the whole slideshow (what
 * ProgressHelper gives) instead of one video, with the v2 listener names. In range mode
 * (cursorMode false) it reports the chosen part as fractions of the whole.
 */
public class PreViewSeekBar2 extends PreViewSeekBar {
    Runnable pollRunnable = new PreBitmapPoller(this);
    BitmapListener bitmapListener;
    private List<InputRes> previewData;

    public PreViewSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the strip over for the timeline in data, totalMs long; frames load once the bar
     * has a size.
     */
    public void setPreviewData(List<InputRes> data, int totalMs) {
        removeCallbacks(pollRunnable);
        clearFrames();
        previewData = data;
        durationMs = totalMs;
        if (data != null && !data.isEmpty() && totalMs > 0) {
            post(pollRunnable);
        }
    }

    public void release() {
        removeCallbacks(pollRunnable);
        clearFrames();
    }

    /**
     * The item playing at ms: a video's frame at that point, or the photo.
     */
    @Override
    protected Bitmap getFrame(int ms, int w, int h) {
        List<InputRes> data = previewData;
        int start = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            InputRes res = data.get(i);
            if (ms < start + res.playTime || i == data.size() - 1) {
                if (res.type == 0) {
                    return videoFrame(res.name, res.startTime + ms - start, w, h);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(res.imagePath, options);
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / w, options.outHeight / h));
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(res.imagePath, options);
                return photo == null ? null : ThumbnailUtils.extractThumbnail(photo, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            start += res.playTime;
        }
        return null;
    }

    public void setActionListener(final SeekActionListener listener) {
        super.setActionListener(listener == null ? null : new PreViewSeekBar.SeekActionListener() {
            @Override
            public void onSeekStart() {
                listener.onSeekStart();
            }

            @Override
            public void onSeekPosition(float position, boolean up) {
                listener.onProgressChanged(position, up);
            }
        });
    }

    public void setVisibleListener(final VisibleListener listener) {
        super.setVisibleListener(listener == null ? null : listener::refresh);
    }

    public void setClipListener(final RangeChangeListener listener) {
        super.setClipListener(listener == null ? null : listener::onRangeChanged);
    }

    public interface SeekActionListener {
        void onSeekStart();

        /** fromUser: the finger was lifted there. */
        void onProgressChanged(float progress, boolean fromUser);
    }

    public interface VisibleListener {
        void refresh();
    }

    public interface RangeChangeListener {
        void onRangeChanged(float start, float end);
    }

    interface BitmapListener {
        void onBitmapsReady();
    }
}
