/*
 * Image view that, once registered as a ViewPager page listener, starts its BitmapAnimDrawable
 * when a page listed in indexes is selected and pauses it for other pages. Only page selection is
 * acted on; both scroll callbacks are empty. When the view leaves the window, it releases the
 * drawable's bitmaps.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorvatro.beauty.videoeditor.animation.BitmapAnimDrawable;

import java.util.ArrayList;
import java.util.List;

public class PagerImageView extends AppCompatImageView implements
        ViewPager.OnPageChangeListener {

    /**
     * Page positions that should animate this image; filled by setIndex, which does not skip
     * duplicates.
     */
    public List<Integer> indexes = new ArrayList<>();

    public PagerImageView(Context context) {
        super(context);
    }

    public PagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapAnimDrawable) {
            BitmapAnimDrawable animDrawable = (BitmapAnimDrawable) drawable;
            // The drawable is started when any registered index matches the page, else paused.
            if (!indexes.isEmpty()) {
                if (indexes.contains(position)) {
                    animDrawable.start();
                } else {
                    animDrawable.pause();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An exception from releasing is printed and swallowed, so detaching carries on.
        try {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapAnimDrawable) {
                ((BitmapAnimDrawable) drawable).releaseBitmaps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIndex(int pageIndex) {
        indexes.add(pageIndex);
    }
}
