package com.dorvatro.beauty.videoeditor.rhythm.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import org.galmerix.lib.util.ScreenUtil;

import java.text.DecimalFormat;

/**
 * The crop bar's zoom ruler inside a MyHorizontalScrollView: one mark per value from MIN_VALUE to
 * MAX_VALUE, half a screen of margin at each end so the screen's centre shows the value. 9 is the
 * photo filling the crop frame (x1) and 90 is x10 (uCrop stops at its own largest zoom), so a
 * value v zooms by v / 9.
 */
public class RuleView extends View {
    public interface ScaleChangeListener {
        void onScaleChanged(float value);
    }

    static final float MIN_VALUE = 9f;
    static final float MAX_VALUE = 90f;

    MyHorizontalScrollView horizontalScrollView;
    int lastScrollX;
    /** Marks per value step. */
    float scaleUnit = 1;
    /** Pixels between two marks. */
    float lineSpacing;
    /** Snaps the scroll to a whole mark. */
    DecimalFormat decimalFormat = new DecimalFormat("0");
    Handler handler = new Handler();
    private ScaleChangeListener scaleChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineSpacing = ScreenUtil.dip2px(context, 8);
        margin = ScreenUtil.getScreenWidth(context) / 2;
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        paint.setTextSize(ScreenUtil.dip2px(context, 10));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) ((MAX_VALUE - MIN_VALUE) * scaleUnit * lineSpacing) + 2 * margin;
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        int marks = (int) ((MAX_VALUE - MIN_VALUE) * scaleUnit);
        for (int i = 0; i <= marks; i++) {
            float x = margin + i * lineSpacing;
            boolean whole = i % (int) (MIN_VALUE * scaleUnit) == 0;
            canvas.drawLine(x, 0, x, whole ? h / 2f : h / 4f, paint);
            if (whole) {
                canvas.drawText("x" + (1 + i / (int) (MIN_VALUE * scaleUnit)), x, h - paint.descent(), paint);
            }
        }
    }

    /** The value under the screen's centre for a scroll of x pixels. */
    float valueAt(int x) {
        return Math.min(MAX_VALUE, MIN_VALUE + x / (scaleUnit * lineSpacing));
    }

    /** Reports the value as the ruler scrolls. */
    void onScrolled(int x) {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChanged(valueAt(x));
        }
    }

    /** The finger left the ruler: snap to the nearest mark once the fling has stopped. */
    void onScrollReleased() {
        lastScrollX = -1;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new RuleViewScrollTask(this), 50);
    }

    public void setScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setDefaultScaleValue(final float value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (horizontalScrollView != null) {
                    horizontalScrollView.scrollTo((int) ((value - MIN_VALUE) * scaleUnit * lineSpacing), 0);
                }
            }
        });
    }

    public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
        horizontalScrollView = scrollView;
    }
}
