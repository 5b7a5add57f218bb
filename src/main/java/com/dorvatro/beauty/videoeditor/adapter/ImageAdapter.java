/*
 * Shows media images in a RecyclerView. Each bind loads the item's Uri into the row's ImageView
 * with Glide and attaches a new ImageItemClickListener to the row container. That listener reports
 * the item and its current position to the registered OnImageClickListener.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvatro.beauty.videoeditor.R;

import java.util.List;

import org.galmerix.lib.service.BMImageMediaItem;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BMImageMediaItem> images;
    /**
     * Package-visible so ImageItemClickListener can read it at click time; while it is null,
     * clicks do nothing.
     */
    OnImageClickListener listener;

    public ImageAdapter(Context context, List<BMImageMediaItem> images) {
        this.images = images;
        this.context = context;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View container;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            container = view.findViewById(R.id.image_container);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return images == null ? 0 : images.size();
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder itemHolder = (ImageViewHolder) holder;
            BMImageMediaItem item = images.get(position);
            Uri uri = item.getUri();
            Glide.with(context).load(uri).into(itemHolder.image);
            // A new listener is made on each bind so it captures the item this recycled holder now
            // shows.
            itemHolder.container.setOnClickListener(new ImageItemClickListener(this, item, itemHolder));
        }
    }

    public interface OnImageClickListener {
        /**
         * pos is the holder's adapter position at click time, which is -1 if the row is being
         * removed or not yet laid out.
         */
        void onImageClick(BMImageMediaItem item, int pos);
    }
}
