/*
 * Copies the range bar's start and end ratios straight into the bound SlideshowItem on each drag
 * and update, so the item holds the trim range being edited; the idle callback writes nothing.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import com.dorvatro.beauty.videoeditor.widget2.RangeSeekBar;
import org.cynefen.slideshow.timeline.SlideshowItem;

class GifRangeChangeListener implements RangeSeekBar.RangeChangeListener {
    final GifStickerAdapter adapter;
    final SlideshowItem item;

    GifRangeChangeListener(GifStickerAdapter adapter, SlideshowItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onRangeUpdate(float v, float v2) {
        item.startRatio = v;
        item.endRatio = v2;
    }

    @Override
    public void onRangeIdle(float v, float v2) {
    }

    @Override
    public void onRangeDrag(float v, float v2) {
        item.startRatio = v;
        item.endRatio = v2;
    }
}
