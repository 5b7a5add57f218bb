/*
 * Shows sticker groups as an expandable list: every group has a header row showing its first item.
 * The one expanded group (selectedIndex) also shows its remaining items as animated gif rows
 * directly below its header. StickerClickListener changes selectedIndex and posts the matching
 * insert or remove. getItemCount, isGroupHeader and onBindViewHolder all derive the row layout
 * from selectedIndex and the group sizes, so the three must agree. Header rows also register a
 * DownloadProgressListener with the GifStickerStore, whose download state decides the downloaded
 * mark.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.CircularProgressView;
import com.dorvatro.beauty.videoeditor.widget.EffectItemGIFView;
import com.dorvatro.beauty.videoeditor.widget.RoundCornerTransform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.download.core.DownloadListener;
import app.sticker.GifStickerStore;

import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;

import pl.droidsonroids.gif.GifDrawable;

public class GifStickerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view type ids only need to differ from each other.
     */
    private int viewTypeSticker = 0x00000100;
    private int viewTypeGif = 0x00000200;
    GifStickerStore stickerManager;
    Context context;
    List<ArrayList<PlusGifRes>> groups;
    /**
     * -1 when no group is expanded. Otherwise this is the expanded group's index, which is also
     * its header's row, since every row above it is a header.
     */
    int selectedIndex = -1;
    GifStickerListener listener;

    public GifStickerAdapter2(Context context, List<ArrayList<PlusGifRes>> groups) {
        this.groups = groups;
        this.context = context;
        this.stickerManager = new GifStickerStore(context);
    }

    // True for group rows, false for the gif rows of the expanded group.
    private boolean isGroupHeader(int position) {
        // With nothing expanded, or at or above the expanded header, rows map one to one onto
        // groups.
        if (selectedIndex == -1 || position <= selectedIndex) {
            return true;
        }

        // Rows past the expanded group's items are headers again. For example, with selectedIndex
        // 1 and a group of 4, rows 2 to 4 are gif rows and rows 5 onward are headers.
        if (position <= selectedIndex || position > (selectedIndex + (groups.get(selectedIndex).size() - 1))) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (selectedIndex == -1) {
            if (groups != null) {
                return groups.size();
            }
        } else {
            if (groups != null) {
                // The expanded group adds its items after the first, e.g. 5 groups with an
                // expanded group of 4 give 5 + 4 - 1 = 8 rows.
                return groups.size() + (groups.get(selectedIndex)).size() - 1;
            }
        }

        return 0;
    }

    public void setListener(GifStickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isGroupHeader(position)) {
            return viewTypeSticker;
        }
        return viewTypeGif;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeSticker) {
            return new StickerItemHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_group, parent, false));
        } else if (viewType == viewTypeGif) {
            return new GifItemHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_gif, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        float width = context.getResources().getDimension(R.dimen.item_sticker_height);
        // Glide options for header icons: center crop, a loading placeholder, and a
        // RoundCornerTransform built from the item height dimension.
        RequestOptions options = new RequestOptions()
                .centerCrop().placeholder(R.drawable.ic_loading_effect).transform(new RoundCornerTransform(width));

        if (isGroupHeader(position)) {
            ArrayList<PlusGifRes> stickerGroup = null;
            if (selectedIndex == -1 || position <= selectedIndex) {
                stickerGroup = groups.get(position);
            } else if (position <= selectedIndex ||
                    position > (selectedIndex + (groups.get(selectedIndex).size() - 1))) {
                // Headers below the expanded items shift back by its extra rows, e.g. row 6 with
                // an expanded group of 4 shows group 6 - 3 = 3.
                int groupPos = position - (groups.get(selectedIndex).size() - 1);
                stickerGroup = groups.get(groupPos);
            }

            // A header stands for its group through the group's first item.
            PlusGifRes gifRes = stickerGroup.get(0);
            if (gifRes != null && holder instanceof StickerItemHolder) {
                StickerItemHolder streamHolder = (StickerItemHolder) holder;
                streamHolder.nameView.setText(gifRes.getName());

                // Type 0 icons come from the app's assets through Glide's android_asset file URI
                // and track progress by icon path. Type 1 icons load from the path as given and
                // track progress by the zip URL.
                if (gifRes.getResType() == 0) {
                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context)
                            .load("file:///android_asset/" + gifRes.getIconPath());
                    drawableTypeRequest.apply(options);
                    drawableTypeRequest.into(streamHolder.iconView);
                    stickerManager.addDownloadListener(streamHolder.progressListener, gifRes.getIconPath());
                } else if (gifRes.getResType() == 1) {
                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context).load(gifRes.getIconPath());
                    drawableTypeRequest.apply(options);
                    drawableTypeRequest.into(streamHolder.iconView);
                    stickerManager.addDownloadListener(streamHolder.progressListener, gifRes.getZipUrl());
                }

                // Reset before checking, since a reused holder may carry the mark of another
                // group.
                streamHolder.downloadedMark.setVisibility(View.GONE);
                if (stickerManager.isDownloaded(gifRes)) {
                    streamHolder.downloadedMark.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Gif rows show items 1 onward of the expanded group: row selectedIndex + k shows item
            // k.
            PlusGifRes gifRes = groups.get(selectedIndex).
                    get(position - selectedIndex);
            if (gifRes != null && holder instanceof GifItemHolder) {
                GifItemHolder gifHolder = (GifItemHolder) holder;
                gifHolder.nameView.setText(gifRes.getName());
                // A reused gif row still holds its previous drawable, which is recycled
                // before a new one replaces it.
                Drawable d = gifHolder.gifView.getDrawable();
                if (d != null && d instanceof GifDrawable) {
                    gifHolder.gifView.setImageDrawable(null);
                    ((GifDrawable) d).recycle();
                }
                try {
                    // Type 0 gifs decode from the app's assets, type 1 from a file path.
                    if (gifRes.getResType() == 0) {
                        GifDrawable gifDrawable = new GifDrawable(context.getAssets(), gifRes.getIconPath());
                        gifDrawable.setLoopCount(65535);
                        ((GifItemHolder) holder).gifView.setImageDrawable(gifDrawable);
                    } else if (gifRes.getResType() == 1) {
                        GifDrawable gifDrawable = new GifDrawable(gifRes.getIconPath());
                        gifDrawable.setLoopCount(65535);
                        ((GifItemHolder) holder).gifView.setImageDrawable(gifDrawable);
                    }

                } catch (IOException ex) {
                    // On IOException the view is left empty.
                    ex.printStackTrace();
                }
            }
        }
    }

    public interface GifStickerListener {
        void onGifSelected(PlusGifRes gifBean);

        void onDataRefreshed();

        /**
         * Called by StickerClickListener with the newly expanded group's index.
         */
        void onGroupToggled(int selectedPosition);
    }

    /**
     * Header row. It keeps one download listener for its whole lifetime, which is passed to the
     * store on every bind and to downloads started by StickerClickListener.
     */
    class StickerItemHolder extends RecyclerView.ViewHolder {
        // Outer adapter, used by the download listener.
        GifStickerAdapter2 adapter = GifStickerAdapter2.this;
        TextView nameView;
        View downloadedMark;
        CircularProgressView progressView;
        ImageView iconView;
        DownloadListener progressListener = new DownloadProgressListener(this);

        public StickerItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_sticker_name);
            iconView = (ImageView) itemView.findViewById(R.id.image_sticker);
            // The icon does not take clicks, so taps reach the item view's StickerClickListener.
            iconView.setClickable(false);
            downloadedMark = itemView.findViewById(R.id.image_mark_downloaded);
            progressView = (CircularProgressView) itemView.findViewById(R.id.progress_download_sticker);
            itemView.setOnClickListener(new StickerClickListener(this, GifStickerAdapter2.this));
        }
    }

    /**
     * Gif row of the expanded group. Touches on its gif view go to an EffectGifCallback that holds
     * this holder, the adapter and the row view.
     */
    class GifItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        EffectItemGIFView gifView;

        public GifItemHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.text_sticker_name);
            gifView = (EffectItemGIFView) itemView.findViewById(R.id.image_sticker);
            gifView.setClickable(true);
            gifView.setFingerAction(new EffectGifCallback(this, GifStickerAdapter2.this, itemView));
        }
    }
}
