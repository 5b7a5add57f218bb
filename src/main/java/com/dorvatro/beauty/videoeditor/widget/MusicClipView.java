/*
 * Draws a decorative waveform of vertical gradient bars across the full width and lets the user
 * pick a sub-range with two draggable handles, reporting it as fractions of the usable track.
 * Handle positions are kept in pixels in leftPosition and rightPosition, which are filled in
 * lazily on the first draw. ACTION_DOWN selects a handle, ACTION_MOVE moves it and reports the
 * range, and ACTION_UP reports the final range. onTouchMoveRange and performUpRange convert pixels
 * to fractions the same way, so in-progress and final values agree. setRange only stores its
 * arguments and queues updateRunnable with post.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.galmerix.lib.util.ScreenUtil;

public class MusicClipView extends View {
    private int startColor;
    private int endColor;
    private Paint barPaint;
    private int barSpacing;
    private Paint linePaint;
    private int strokeWidth;
    private int touchSlop;
    float minGap;
    float handleWidth;
    /**
     * Left edge x of each handle in pixels; -1 means not yet placed, and onDraw then puts the
     * handles at the two extremes, 0 and getWidth() - handleWidth.
     */
    float leftPosition = -1;
    float rightPosition = -1;
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    private Paint fillPaint;

    /**
     * At most one of these is true; onTouchDownRange decides which, and ACTION_UP or ACTION_CANCEL
     * clears both.
     */
    private boolean draggingLeft = false;
    private boolean draggingRight = false;
    float startPosition;
    float endPosition;
    ClipRangeListener listener;
    Runnable updateRunnable = new MusicClipRangeRunnable(this);
    private int cornerRadius;
    private float[] leftRadii;
    private float[] rightRadii;
    /**
     * Only changed through setRange with a positive value, and capped at 1.0 there.
     */
    float ratio = 2.0f;

    public MusicClipView(Context context) {
        super(context);
        initView(context);
    }

    public MusicClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public MusicClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.barPaint = new Paint();
        this.linePaint = new Paint();
        this.fillPaint = new Paint();
        // Being clickable makes super.onTouchEvent return true for ACTION_DOWN, so the view keeps
        // receiving the MOVE and UP events of the gesture.
        setClickable(true);
        this.startColor = context.getResources().getColor(2131099839);
        this.endColor = context.getResources().getColor(2131099840);
        this.barSpacing = (int) context.getResources().getDimension(2131165400);
        this.handleWidth = context.getResources().getDimension(2131165377);
        this.cornerRadius = (int) context.getResources().getDimension(2131165376);
        this.strokeWidth = (int) context.getResources().getDimension(2131165401);
        this.touchSlop = ScreenUtil.dip2px(getContext(), 10.0f);

        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so the left handle is
        // rounded only on its left side and the right handle below only on its right side.
        leftRadii = new float[]{
                cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius
        };

        rightRadii = new float[]{
                0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0
        };

        this.barPaint.setStrokeWidth(this.strokeWidth);
        this.linePaint.setStrokeWidth(this.strokeWidth);
        this.barPaint.setDither(true);
        this.linePaint.setDither(true);
        this.fillPaint.setDither(true);
        this.barPaint.setAntiAlias(true);
        this.linePaint.setAntiAlias(true);
        this.fillPaint.setAntiAlias(true);
        this.barPaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Bar heights as fractions of the view height, reused cyclically from left to right.
     */
    private float[] barHeights = {0.3f, 0.45f, 0.15f, 0.3f, 0.6f, 0.15f, 0.3f, 0.45f, 0.6f};

    public void setRange(float start, float end) {
        // -2 is not positive, so this overload leaves ratio unchanged.
        setRange(start, end, -2.0f);
    }

    public void setRange(float start, float end, float ratio) {
        this.startPosition = start;
        this.endPosition = end;
        // Example: 1.5 is stored as 1.0, 0.5 stays 0.5, and 0 or a negative value keeps the
        // previous ratio.
        if (ratio > 0) {
            this.ratio = ratio > 1.0f ? 1.0f : ratio;
        }
        post(updateRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is rebuilt on each draw because it spans the current height.
        this.barPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                startColor, endColor, Shader.TileMode.CLAMP));
        int maxHeight = getHeight();
        int left = 0;
        int right = 0;
        int index = 0;
        // left and right stay equal, so each bar is a vertical line centred vertically; with
        // height 100 and factor 0.3 the bar is 30 px tall and runs from y 35 to 65. Bars continue
        // until x passes the width, so the last one can sit on the right edge.
        while (left <= getWidth()) {
            int barHeight = (int) (getHeight() * barHeights[index]);
            int start = (maxHeight - barHeight) / 2;
            canvas.drawLine(left, start, right, barHeight + start, barPaint);
            left += barSpacing;
            right += barSpacing;
            index++;
            if (index >= barHeights.length) {
                index = 0;
            }
        }
        if (leftPosition == -1) {
            leftPosition = 0;
        }
        if (rightPosition == -1) {
            rightPosition = getWidth() - handleWidth;
        }
        linePaint.setColor(startColor);
        // The top and bottom lines join the inner edges of the two handles and are inset by half
        // the stroke so the whole stroke stays inside the view.
        canvas.drawLine(leftPosition + handleWidth, strokeWidth / 2.0f, rightPosition, strokeWidth / 2.0f, linePaint);
        linePaint.setColor(endColor);
        canvas.drawLine(leftPosition + handleWidth, getHeight() - strokeWidth / 2.0f, rightPosition, getHeight() - strokeWidth / 2.0f, linePaint);

        fillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                startColor, endColor, Shader.TileMode.CLAMP));

        clipPath.reset();
        // The same Path and RectF are reset and reused for both handles, so drawing allocates no
        // new shapes.
        clipRect.set(leftPosition, 0, leftPosition + handleWidth, getHeight());
        clipPath.addRoundRect(clipRect, leftRadii, Path.Direction.CW);
        canvas.drawPath(clipPath, fillPaint);

        clipPath.reset();
        clipRect.set(rightPosition, 0, rightPosition + handleWidth, getHeight());
        clipPath.addRoundRect(clipRect, rightRadii, Path.Direction.CW);
        canvas.drawPath(clipPath, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDownRange(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMoveRange(event);
                break;
            case MotionEvent.ACTION_UP:
                performUpRange(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                resetDragging();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onTouchDownRange(MotionEvent event) {
        float x = event.getX();

        // A touch selects a handle when it lands on it or within touchSlop pixels of either side;
        // the right test runs second, so the right handle wins when both match.
        if ((x >= leftPosition - touchSlop) && (x <= leftPosition + handleWidth + touchSlop)) {
            draggingLeft = true;
            draggingRight = false;
        }

        if (x >= rightPosition - touchSlop && x <= rightPosition + handleWidth + touchSlop) {
            draggingRight = true;
            draggingLeft = false;
        }

        // When both handles overlap, pick the one that can still move away from the edge
        boolean isNearBorder = (int) (rightPosition - leftPosition) <= handleWidth + touchSlop;
        // Example: width 1000, handleWidth 30, touchSlop 30, handles at 800 and 820 count as near
        // (20 <= 60); a touch at 825 first picks the right handle, but because the left handle is
        // past the middle, the left one is dragged instead.
        if (leftPosition >= getWidth() / 2 && isNearBorder && draggingRight) {
            draggingLeft = true;
            draggingRight = false;
        }

        if (leftPosition < getWidth() / 2 && isNearBorder && draggingLeft) {
            draggingRight = true;
            draggingLeft = false;
        }
    }



    private void onTouchMoveRange(MotionEvent event) {
        float pos = event.getX();
        if (draggingLeft) {

            // Clamps the left handle to [0, rightPosition - handleWidth], so it can touch but
            // never pass the right handle.
            if (pos <= 0) {
                pos = 0;
            }

            if (pos + handleWidth >= rightPosition) {
                pos = rightPosition - handleWidth;
            }

            leftPosition = pos;

            // Keep the selection no wider than minGap by pulling the other handle along
            if (rightPosition - (leftPosition + handleWidth) >= minGap) {
                rightPosition = leftPosition + minGap + handleWidth;
            }

            invalidate();
        }

        if (draggingRight) {

            if (pos >= getWidth() - handleWidth) {
                pos = getWidth() - handleWidth;
            }

            // The touch x becomes the right handle's left edge, clamped to at most getWidth() -
            // handleWidth and at least leftPosition + handleWidth so the handles never cross.
            rightPosition = (pos - handleWidth) <= leftPosition ? leftPosition + handleWidth : pos;

            if (rightPosition - (leftPosition + handleWidth) >= minGap) {
                leftPosition = rightPosition - minGap - handleWidth;
            }

            invalidate();
        }

        if (draggingLeft || draggingRight) {

            // Fractions are measured over the track minus both handle widths: with width 1000 and
            // handleWidth 50, w is 900, a left handle at 0 gives start 0 and a right handle at 950
            // gives end (950 - 50) / 900 = 1. up is false while the finger moves.
            float w = getWidth() - 2.0f * handleWidth;

            if (listener != null) {
                float start = leftPosition / w;
                float end = (rightPosition - handleWidth) / w;
                listener.onRangeChanged(start, end, false);
            }
        }
    }

    /**
     * Reports the range once more with up set to true, then clears both drag flags whether or not
     * a handle was being dragged.
     */
    private void performUpRange(MotionEvent event) {
        if (draggingLeft || draggingRight) {

            float w = getWidth() - 2.0f * handleWidth;

            if (listener != null) {
                float start = leftPosition / w;
                float end = (rightPosition - handleWidth) / w;
                listener.onRangeChanged(start, end, true);
            }
        }
        draggingLeft = false;
        draggingRight = false;
    }

    /**
     * Cancel ends a drag without notifying the listener, so the last value it received still has
     * up false.
     */
    private void resetDragging() {
        draggingLeft = false;
        draggingRight = false;
    }

    public void setListener(ClipRangeListener listener) {
        this.listener = listener;
    }

    public interface ClipRangeListener {
        void onRangeChanged(float start, float end, boolean up);
    }
}
