/*
 * Shows a list of drawable ids as centre-cropped pages and turns to the next page every three
 * seconds while running, wrapping from the last page to the first. resume starts the timer and
 * pause stops it; pause also runs on detach. setData swaps the pages and jumps to page 0. A page's
 * click hands its drawable id and index to the listener.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel of the home screen: one page per drawable, turning to the next page every few
 * seconds while resumed. A tap on a page reports its drawable and index.
 */
public class HomePager extends ViewPager {

    public interface OnBannerClickListener {
        void onBannerClick(int resId, int index);
    }

    private static final long TURN_MS = 3000;

    /**
     * The adapter reads this list directly, so changes go through setData, which notifies the
     * adapter after changing it.
     */
    private final List<Integer> drawables = new ArrayList<>();
    private OnBannerClickListener listener;
    /**
     * Gates both the page turn and the re-posting, so nothing more is scheduled after pause.
     */
    private boolean running;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn to, but the timer keeps posting, so
            // pages set later start turning. The modulo wraps: on the last of 4 pages, (3 + 1) % 4
            // = 0.
            if (running && drawables.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % drawables.size(), true);
            }
            if (running) {
                postDelayed(this, TURN_MS);
            }
        }
    };

    public HomePager(Context context) {
        this(context, null);
    }

    public HomePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    public void setData(List<Integer> drawableIds) {
        drawables.clear();
        drawables.addAll(drawableIds);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /** Stops turning the pages (the screen is no longer shown). */
    public void pause() {
        running = false;
        removeCallbacks(turnPage);
    }

    /** Starts, or starts again, turning the pages. */
    public void resume() {
        // Removing any pending turn first keeps repeated resume calls from stacking timers that
        // would turn pages faster.
        removeCallbacks(turnPage);
        running = true;
        postDelayed(turnPage, TURN_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return drawables.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(drawables.get(position));
            // The tag carries the index for onClick, since every page shares the one click
            // listener.
            image.setTag(position);
            image.setOnClickListener(this);
            container.addView(image, new LayoutParams());
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so new
            // drawables show even at positions it already held.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (listener != null && index < drawables.size()) {
                listener.onBannerClick(drawables.get(index), index);
            }
        }
    }
}
