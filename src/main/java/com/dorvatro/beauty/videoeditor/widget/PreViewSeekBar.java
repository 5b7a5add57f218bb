/*
 * Shows a strip of square video-frame tiles with either a seek cursor (cursorMode) or two thumbs
 * on top that bound a clip range, with the area outside dimmed. setSource stores the media path
 * and duration and queues loadRunnable. setPreBitmaps fetches frames through an Observable on the
 * computation scheduler and delivers them on the main thread, where setPreBitmap appends each one
 * and redraws. A touch gesture either moves the cursor and reports a fraction through
 * SeekActionListener, or drags a thumb and reports start and end fractions through
 * ClipChangeListener. Tile size, tile count and requested frame size are all derived from the view
 * height.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;

import org.galmerix.lib.util.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PreViewSeekBar extends View {
    private Drawable leftThumb;
    private Drawable rightThumb;
    /**
     * Index of the newest frame in bitmaps, -1 while none has arrived; setPreBitmap keeps it equal
     * to bitmaps.size() - 1.
     */
    private int lastBitmapIndex = -1;
    /**
     * Cursor location as a fraction of the view width.
     */
    private float position = 0;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private Rect bitmapRect = new Rect();
    private Rect selectedRect = new Rect();
    private Rect frameRect = new Rect();
    private Paint framePaint = new Paint();
    private int cursorColor = 0xffaa66cc;
    private int cursorWidth = 6;
    private int borderWidth = 10;
    private boolean cursorMode = true;
    private SeekActionListener actionListener;
    /**
     * Left edges of the two thumbs in pixels; -1 until the first range-mode draw places them at 0
     * and getWidth() - thumbWidth.
     */
    int leftPos = -1;
    int rightPos = -1;
    float clipStart;
    float clipEnd;
    String mediaPath;
    protected long durationMs;
    /**
     * Recomputed on each range-mode draw, so touch handling uses the width from the last draw.
     */
    int thumbWidth;
    /**
     * Thumb width per unit of height, taken from the left thumb's intrinsic size; stays 1 without
     * a left thumb.
     */
    float aspectRatio = 1;
    private Rect thumbRect = new Rect();
    private Rect maskRect = new Rect();

    private int maskColor = 0x88000000;
    private int borderColor = 0x00000000;
    private int touchSlop;
    private boolean draggingLeft = false;
    private boolean draggingRight = false;
    private Rect tmpRect = new Rect();
    ClipChangeListener clipListener;
    Runnable clipRunnable = new PreViewSeekBarClipRunnable(this);
    VisibilityListener visibilityListener;
    Runnable loadRunnable = new PreViewSeekBarLoadRunnable(this);

    public PreViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private Bitmap getPreBitmap(int index) {
        // An index at or past the end gives null, which onDraw treats as an empty tile.
        if (bitmaps != null && index < bitmaps.size()) {
            return bitmaps.get(index);
        } else {
            return null;
        }
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PreViewSeekBar);
        this.cursorColor = typedArray.getColor(R.styleable.PreViewSeekBar_pvs5_cursorColor, 0xffaa66cc);
        // When the attributes are absent, cursorWidth and borderWidth fall back to 3 px, replacing
        // the field initializers.
        this.cursorWidth = (int) typedArray.getDimension(R.styleable.PreViewSeekBar_pvs6_cursorWidth, 3);
        this.borderWidth = (int) typedArray.getDimension(R.styleable.PreViewSeekBar_pvs4_borderWidth, 3);
        this.cursorMode = typedArray.getBoolean(R.styleable.PreViewSeekBar_pvs2_cursorMode, true);
        this.leftThumb = typedArray.getDrawable(R.styleable.PreViewSeekBar_pvs0_leftThumb);
        this.rightThumb = typedArray.getDrawable(R.styleable.PreViewSeekBar_pvs1_rightThumb);
        this.maskColor = typedArray.getColor(R.styleable.PreViewSeekBar_pvs7_maskColor, 0x88000000);
        this.borderColor = typedArray.getColor(R.styleable.PreViewSeekBar_pvs3_borderColor, 0x88000000);

        this.touchSlop = ScreenUtil.dip2px(getContext(), 10);

        if (leftThumb != null) {
            this.aspectRatio = (float) leftThumb.getIntrinsicWidth() / (float) leftThumb.getIntrinsicHeight();
        }

        typedArray.recycle();

        // Setting a click listener also makes the view clickable, so super.onTouchEvent returns
        // true on ACTION_DOWN and the rest of the gesture is delivered here.
        this.setOnClickListener(new PreViewSeekBarClickListener(this));
    }

    public final int getBitmapCount() {
        int clientWidth = getWidth();
        int bitmapHeight = getHeight();
        if (clientWidth > 0 && bitmapHeight > 0) {
            // Tiles are two thirds of the height wide, and the count is rounded up so the strip
            // covers the width. Example: width 1000 and height 90 give 60-px tiles and 1000 / 60 =
            // 16 remainder 40, so 17 tiles.
            int bitmapWidth = bitmapHeight * 2 / 3;
            int bitmapCount;
            if (clientWidth % bitmapWidth == 0) {
                bitmapCount = clientWidth / bitmapWidth;
            } else {
                bitmapCount = clientWidth / bitmapWidth + 1;
            }
            return bitmapCount;
        } else {
            return 0;
        }
    }

    private BitmapSize getBitmapSize() {
        // Frames are requested as squares whose side equals the tile width, height * 2 / 3.
        return new BitmapSize(getHeight() * 2 / 3, getHeight() * 2 / 3);
    }

    public final void setPreBitmap(Bitmap bitmap) {
        // Null or recycled frames are ignored, so the index stays in step with the list.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmaps.add(bitmap);
            lastBitmapIndex++;
            invalidate();
        }
    }

    public final void setPreBitmaps(int count) {
        BitmapSize bitmapSize = getBitmapSize();
        // Returns without loading when the view is too short for a tile, for example before layout
        // when the height is 0.
        if (bitmapSize == null || bitmapSize.getHeight() <= 0 || bitmapSize.getWidth() <= 0) {
            return;
        }
        // Spacing between requested frame times: a 10000 ms source split into 17 frames gives 588
        // ms.
        final int tenMillis = (int) (durationMs / count);
        final int width = bitmapSize.getWidth();
        final int height = bitmapSize.getHeight();

        // Load the preview frames in the background and deliver them on the main thread
        Observable
                .create(
                new PreViewSeekBarFrameSource(
                        this,
                        count,
                        tenMillis,
                        width,
                        height))

                .subscribeOn(Schedulers.computation())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new PreViewSeekBarFrameObserver(this));
    }

    /**
     * The frame at ms of the source, cropped to w x h; null when it cannot be read. Called off the
     * main thread.
     */
    protected Bitmap getFrame(int ms, int w, int h) {
        return videoFrame(mediaPath, ms, w, h);
    }

    protected static Bitmap videoFrame(String path, long ms, int w, int h) {
        // ms is converted to microseconds for getFrameAtTime, and OPTION_CLOSEST_SYNC takes the
        // sync frame nearest that time. extractThumbnail scales and centre-crops to w x h and
        // recycles the full frame. Errors from setDataSource propagate to the caller, while the
        // retriever is always released in finally with any release error ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Drops the frames shown, so a new source fills the strip from its start.
     */
    protected void clearFrames() {
        // Recycling first frees the old frames' pixel memory; resetting the index to -1 makes
        // onDraw draw nothing until a new frame arrives.
        recycleBitmaps();
        bitmaps.clear();
        lastBitmapIndex = -1;
        invalidate();
    }

    /**
     * Recycles without removing, so the entries stay in the list and onDraw skips them as
     * recycled.
     */
    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public void setClipRange(float start, float end) {
        clipStart = start;
        clipEnd = end;
        // The values are only stored here; clipRunnable is queued with post to apply them later.
        post(clipRunnable);
    }

    public void setSource(String mediaPath, long duration) {
        // An empty path or a duration under 1 ms is ignored, leaving the previous source and
        // frames in place.
        if (!TextUtils.isEmpty(mediaPath) && duration >= 1) {
            this.mediaPath = mediaPath;
            this.durationMs = duration;
            post(loadRunnable);
        }
    }


    public float getSeekBarPosition() {
        return position;
    }

    private void endDragging() {
        draggingLeft = false;
        draggingRight = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bitmapCount = getBitmapCount();
        // Nothing is drawn before the view has a size, nor before the first frame arrives
        // (lastBitmapIndex -1).
        if (bitmapCount <= 0) {
            return;
        }

        int clientWidth = getWidth();
        int bitmapWidth = getHeight() * 2 / 3;

        if (lastBitmapIndex == -1) {
            return;
        }

        for (int i = 0; i < bitmapCount; i++) {
            Bitmap bitmap = null;
            // Tiles beyond the frames loaded so far repeat frame 0 as a placeholder.
            if (i <= lastBitmapIndex) {
                bitmap = getPreBitmap(i);
            } else {
                bitmap = getPreBitmap(0);
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                // The tile band runs from height / 6 to height * 5 / 6, which is two thirds of the
                // height and so exactly as tall as a tile is wide: with height 90 it spans y 15 to
                // 75 for 60-px tiles.
                bitmapRect.set(i * bitmapWidth, getHeight() / 6, (i + 1) * bitmapWidth, getHeight() * 5 / 6);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width != height) {
                    // Crop the frame to a square and cache the result in place of the original
                    Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(newBitmap);
                    Matrix cropMatrix = new Matrix();
                    // The larger scale makes the shorter side fill the tile: a 120 x 90 frame into
                    // a 60-px tile uses max(0.5, 0.667) = 0.667, giving 80 x 60 with the width
                    // overflowing.
                    float scale = Math.max((float) bitmapWidth / (float) width, (float) bitmapWidth / (float) height);
                    float px = (float) width / 2.0f;
                    cropMatrix.postScale(scale, scale, px, px);
                    float dx = (bitmapWidth - (float) width * scale) / 2.0f;
                    float dy = (bitmapWidth - (float) height * scale) / 2.0f;
                    cropMatrix.postTranslate(dx, dy);
                    bitmapCanvas.drawBitmap(bitmap, cropMatrix, null);
                    // Only real frames are replaced. Tile 0 is handled first, so later placeholder
                    // tiles reuse an already square frame 0 and need no new copy.
                    if (!newBitmap.isRecycled() && i <= lastBitmapIndex) {
                        Bitmap old = bitmaps.set(i, newBitmap);
                        if (old != null) {
                            old.recycle();
                        }
                    }
                    bitmap = newBitmap;
                }
                canvas.drawBitmap(bitmap, null, bitmapRect, null);
            }
        }

        framePaint.setStrokeWidth(borderWidth);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(borderColor);

        int halfBorder = borderWidth / 2;
        // The border rectangle is inset by half the stroke horizontally, so the stroke's outer
        // edge meets the view edges. It is grown by half the stroke vertically, so the stroke sits
        // just outside the tile band.
        frameRect.set(halfBorder, getHeight() / 6 - halfBorder, clientWidth - halfBorder, getHeight() * 5 / 6
                + halfBorder);

        canvas.drawRect(frameRect, framePaint);

        framePaint.setStyle(Paint.Style.FILL);

        if (cursorMode) {
            int pos = (int) ((float) clientWidth * position);
            framePaint.setColor(cursorColor);
            // Keeps the whole cursor inside the view: on a 1000-px view with cursor width 6,
            // position 1.0 gives 1000, which is moved back to 994.
            if (pos + cursorWidth > clientWidth) {
                pos = clientWidth - cursorWidth;
            }
            selectedRect.set(pos, 0, pos + cursorWidth, this.getHeight());
            canvas.drawRect(selectedRect, framePaint);
        } else {
            // Thumbs are as tall as the tile band, with their width taken from the left thumb's
            // aspect ratio.
            thumbWidth = (int) (bitmapWidth * aspectRatio);

            if (leftPos == -1) {
                leftPos = 0;
            }

            if (rightPos == -1) {
                rightPos = getWidth() - thumbWidth;
            }

            thumbRect.set(leftPos, getHeight() / 6, leftPos + thumbWidth, getHeight() * 5 / 6);
            if (leftThumb != null) {
                leftThumb.setBounds(thumbRect);
                leftThumb.draw(canvas);
            }

            // thumbRect is reused for the right thumb's bounds.
            thumbRect.set(rightPos, getHeight() / 6, rightPos + thumbWidth, getHeight() * 5 / 6);
            if (rightThumb != null) {
                rightThumb.setBounds(thumbRect);
                rightThumb.draw(canvas);
            }

            // Dims the band left of the left thumb and right of the right thumb, leaving the
            // selected span and the thumbs themselves undimmed.
            framePaint.setColor(maskColor);
            maskRect.set(0, getHeight() / 6, leftPos, getHeight() * 5 / 6);
            canvas.drawRect(maskRect, framePaint);

            maskRect.set(rightPos + thumbWidth, getHeight() / 6, getWidth(), getHeight() * 5 / 6);
            canvas.drawRect(maskRect, framePaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int areaWidth = getWidth();
        final int ACTION_MASK = 255;
        // Masking with 255 drops the pointer index bits, so pointer-tagged actions still match the
        // plain action constants.
        switch (event.getAction() & ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (cursorMode) {
                    onSeekDown(event, areaWidth);
                } else {
                    onTouchDownRange(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cursorMode) {
                    onSeekMove(event, areaWidth);
                } else {
                    onTouchMoveRange(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cursorMode) {
                    onSeekUp(event, areaWidth);
                } else {
                    // In range mode, UP only clears the drag flags; the clip listener is notified
                    // on moves only.
                    endDragging();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is ignored in cursor mode, so a cancelled seek sends no final callback
                // with up true.
                if (!cursorMode) {
                    resetDragging();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onTouchDownRange(MotionEvent event) {
        float x = event.getX();

        // A touch within touchSlop of a thumb selects it; the right thumb is tested second and
        // wins when both match.
        if ((x >= leftPos - touchSlop) && (x <= leftPos + thumbWidth + touchSlop)) {
            draggingLeft = true;
            draggingRight = false;
        }

        if (x >= rightPos - touchSlop && x <= rightPos + thumbWidth + touchSlop) {
            draggingRight = true;
            draggingLeft = false;
        }

        // When both thumbs overlap, pick the one that can still move away from the edge
        boolean isNearBorder = (rightPos - leftPos) <= thumbWidth + touchSlop;
        if (leftPos >= getWidth() / 2 && isNearBorder && draggingRight) {
            draggingLeft = true;
            draggingRight = false;
        }

        if (leftPos < getWidth() / 2 && isNearBorder && draggingLeft) {
            draggingRight = true;
            draggingLeft = false;
        }
    }

    private void resetDragging() {
        draggingLeft = false;
        draggingRight = false;
    }

    private void onTouchMoveRange(MotionEvent event) {
        float pos = event.getX();
        if (draggingLeft) {

            // pos is clamped to [0, rightPos - thumbWidth] and then truncated to whole pixels.
            if (pos <= 0) {
                pos = 0;
            }

            if (pos + thumbWidth >= rightPos) {
                pos = rightPos - thumbWidth;
            }

            leftPos = (int) pos;
            invalidate();
        }

        if (draggingRight) {

            if (pos >= getWidth() - thumbWidth) {
                pos = getWidth() - thumbWidth;
            }

            // The right thumb stops at getWidth() - thumbWidth and never comes closer than one
            // thumb width to the left thumb's edge.
            rightPos = (pos - thumbWidth) <= leftPos ? (int) leftPos + thumbWidth : (int) pos;
            invalidate();
        }

        if (draggingLeft || draggingRight) {

            // Fractions use the track minus both thumbs: width 1000 and thumbWidth 40 give w 920,
            // so leftPos 92 reports start 0.1.
            int w = getWidth() - thumbWidth * 2;

            if (clipListener != null) {
                float start = leftPos / (float) (w);
                float end = (rightPos - thumbWidth) / (float) (w);
                clipListener.onClipChanged(start, end);
            }
        }
    }


    private void onSeekDown(MotionEvent event, int areaWidth) {
        // onSeekStart fires before the first position, even when the width is still 0.
        if (actionListener != null) {
            actionListener.onSeekStart();
        }
        if (areaWidth > 0) {

            // x divided by the width, with no clamping here: x 250 on a 1000-px view gives 0.25.
            position = event.getX() / areaWidth;
            if (actionListener != null) {
                actionListener.onSeekPosition(position, false);
            }
        }
        invalidate();
    }


    private void onSeekMove(MotionEvent event, int areaWidth) {
        if (areaWidth > 0) {
            position = event.getX() / areaWidth;
            if (actionListener != null) {
                actionListener.onSeekPosition(position, false);
            }
        }
        invalidate();
    }

    private void onSeekUp(MotionEvent event, int areaWidth) {
        if (areaWidth > 0) {
            position = event.getX() / areaWidth;
            if (actionListener != null) {
                // up true marks the final position of the gesture.
                actionListener.onSeekPosition(position, true);
            }
        }
        invalidate();
    }

    public void setActionListener(SeekActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClipListener(ClipChangeListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setSeekBarPosition(float position) {
        // Values outside 0..1 are ignored, and no listener is called for programmatic changes.
        if (position < 0.0 || position > 1.0) {
            return;
        }
        this.position = position;
        invalidate();
    }

    public void setVisibleListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }


    public interface VisibilityListener {
        void onVisibilityChanged();
    }

    public interface ClipChangeListener {
        void onClipChanged(float start, float end);
    }

    public interface SeekActionListener {
        void onSeekStart();

        void onSeekPosition(float position, boolean up);
    }


    /**
     * Holds a requested frame size; the constructor takes the width first.
     */
    public class BitmapSize {
        int height;
        int width;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
