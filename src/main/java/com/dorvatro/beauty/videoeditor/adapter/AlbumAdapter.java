/*
 * Shows a list of LocalVideo items as thumbnail cells, each labelled with its formatted duration,
 * and passes taps to an optional OnAlbumClickListener. onBindViewHolder picks the preview image in
 * order: the thumb URI already cached on the item, then a thumb found through VideoLoader whose
 * file exists on disk, then the video URI itself. A thumb found that way is stored back into the
 * item so later binds skip the lookup. Each bind attaches an ItemClickListener for that item,
 * which reads albumListener at tap time.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.VideoLoader;
import com.dorvatro.beauty.videoeditor.model.LocalVideo;

import java.io.File;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Context context;
    private List<LocalVideo> albums;

    public interface OnAlbumClickListener{
        void onAlbumClick(LocalVideo album);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;

        AlbumViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.iv_image);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Package-visible so ItemClickListener can read it when a tap happens; while it is null, taps
     * are ignored.
     */
    OnAlbumClickListener albumListener;

    public AlbumAdapter(Context context, List<LocalVideo> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.albumListener = listener;
    }

    @Override
    public void onBindViewHolder(AlbumAdapter.AlbumViewHolder holder, int position) {
        LocalVideo album = this.albums.get(position);

        Uri previewUri = album.getThumbUri();
        if (previewUri == null) {
            previewUri = VideoLoader.findThumbUri(context, album.getId());
            // The disk check keeps a thumb URI whose file is gone from being cached; in that case
            // Glide is given the video URI instead.
            if (previewUri != null && new File(previewUri.getPath()).exists()) {
                album.setThumbUri(previewUri);
            } else {
                previewUri = album.getUri();
            }
        }

        Glide.with(this.context).load(previewUri).into(holder.image);
        holder.title.setText(VideoLoader.formatText(album.getDurationMs()));
        // The listener captures the item rather than the position, so a tap reports the video that
        // was bound when the listener was attached.
        holder.image.setOnClickListener(new ItemClickListener(this, album));
    }

    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_album, parent, false));
    }
}
