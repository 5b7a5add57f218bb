/*
 * Shows slideshow items whose material is a GifSticker as looping GIFs, each with a range bar for
 * its start and end ratios. On bind, the ratios are loaded into the bar and a
 * GifRangeChangeListener is attached that writes bar changes back to the same item. Any GIF the
 * recycled holder still shows is freed, and the new one is opened either from the assets or from a
 * file path. Items with any other material leave the holder's views as they were.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget2.RangeSeekBar;
import com.cynefen.slideshow.sticker.GifSticker;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.cynefen.slideshow.timeline.SlideshowItem;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SlideshowItem> items;

    public GifStickerAdapter(Context context, List<SlideshowItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifStickerViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_gif_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GifStickerViewHolder) {
            GifStickerViewHolder itemHolder = (GifStickerViewHolder) holder;
            SlideshowItem item = items.get(position);
            MaterialItem mat = item.material;
            if (mat instanceof GifSticker) {
                GifSticker gifSticker = (GifSticker) mat;
                // The bar and its listener are set again on every bind because holders are reused,
                // so edits reach the item now shown rather than the previous one.
                itemHolder.rangeBar.setRange(item.startRatio, item.endRatio);
                itemHolder.rangeBar.setRangeStateChangeListener(new GifRangeChangeListener(this, item));
                // The previous GIF is released before the new one is opened.
                if (itemHolder.gifView.getDrawable() instanceof GifDrawable) {
                    // The view is cleared before recycle so it does not keep drawing a GIF whose
                    // memory has been freed.
                    GifDrawable old = (GifDrawable) itemHolder.gifView.getDrawable();
                    itemHolder.gifView.setImageDrawable(null);
                    old.recycle();
                }
                // source type 0: the GIF is read from the assets
                if (gifSticker.getSourceType() == 0) {
                    GifDrawable drawable = null;
                    try {
                        drawable = new GifDrawable(context.getAssets(), gifSticker.getGifPath());
                        // The drawable replays 65535 times, so the preview keeps animating while
                        // it is on screen.
                        drawable.setLoopCount(65535);
                        itemHolder.gifView.setImageDrawable(drawable);
                    } catch (IOException e) {
                        // On an asset read error the view stays empty, because the previous
                        // drawable was already removed above.
                        e.printStackTrace();
                        if (drawable != null) drawable.recycle();
                    }
                } else {
                    // Any other source type treats getGifPath as a file-system path.
                    GifDrawable drawable = null;
                    try {
                        // If opening fails, the exception is only logged and the view is left
                        // empty.
                        drawable = new GifDrawable(gifSticker.getGifPath());
                        drawable.setLoopCount(65535);
                        itemHolder.gifView.setImageDrawable(drawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (drawable != null) drawable.recycle();
                    }
                }
            }
        }
    }

    /**
     * Caches the GIF view and range bar from lay_gif_sticker_item so each bind reuses them without
     * new lookups.
     */
    static class GifStickerViewHolder extends RecyclerView.ViewHolder {
        GifImageView gifView;
        RangeSeekBar rangeBar;

        public GifStickerViewHolder(View view) {
            super(view);
            gifView = (GifImageView) view.findViewById(R.id.gif_sticker_view);
            rangeBar = (RangeSeekBar) view.findViewById(R.id.gif_sticker_range_bar);
        }
    }
}
