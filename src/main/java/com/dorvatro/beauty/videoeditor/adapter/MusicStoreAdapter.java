/*
 * Shows the music store as a RecyclerView of covers, names and download and selection marks. Each
 * holder owns one MusicProgressCallback, which every bind registers with the MusicFileCache for
 * the bound item's URL, so download events update that row. Clicks go through
 * MusicStoreItemClickListener, which reads and writes this adapter's selectedPosition and
 * selectedHolder. Row 0 is an entry tile rather than a track, and type-35 entries can be selected
 * without being downloaded.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.CircularProgressView;
import com.dorvatro.beauty.videoeditor.widget.RoundCornerTransform;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import app.net.download.core.DownloadListener;
import org.galmerix.lib.util.PrefsHelper;

import java.util.List;

public class MusicStoreAdapter extends RecyclerView.Adapter<MusicStoreAdapter.MusicStoreViewHolder> {
    MusicStoreListener listener;
    Context context;
    List<MusicEntity> musics;
    MusicFileCache downloader;
    /**
     * -1 means nothing is selected; bind highlights the row whose position equals this value.
     */
    int selectedPosition = -1;
    /**
     * The last holder drawn as selected, kept so the highlight can be cleared without a rebind.
     */
    MusicStoreViewHolder selectedHolder = null;
    /**
     * This is a color resource id, not a color value, because it is passed to
     * setBackgroundResource.
     */
    private int highlightColor = R.color.blue_1775e6;

    class MusicStoreViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView nameView;
        CircularProgressView progressView;
        View checkView;
        View selectedView;
        private View downloadMark;
        /**
         * Created once per holder; the same instance is given to the cache on each bind and when a
         * download starts.
         */
        DownloadListener progressCallback = new MusicProgressCallback(this, MusicStoreAdapter.this);

        public MusicStoreViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.music_cover_view);
            nameView = (TextView) view.findViewById(R.id.music_name_view);
            checkView = view.findViewById(R.id.music_progress_mark);
            progressView = (CircularProgressView) view.findViewById(R.id.music_store_progress);
            selectedView = view.findViewById(R.id.select_mark);
            downloadMark = view.findViewById(R.id.download_mark);
            cover.setOnClickListener(new MusicStoreItemClickListener(this, MusicStoreAdapter.this));
        }
    }

    public MusicStoreAdapter(Context context, List<MusicEntity> musics, RecyclerView rv) {
        this.context = context;
        this.musics = musics;
        this.downloader = new MusicFileCache(context);
    }

    @Override
    public int getItemCount() {
        return musics != null ? musics.size() : 0;
    }

    /**
     * Replaces the first type-35 entry in place if one exists, and then position is ignored.
     * Otherwise it inserts item when 0 <= position <= size; for example, in a list of 5 with no
     * type 35, position 1 inserts at index 1. In both cases the affected row becomes the
     * selection.
     */
    public void insertOrReplaceItem(int position, MusicEntity item) {
        if (musics == null) return;
        int duplicatedPosition = -1;
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).getType() == 35) {
                duplicatedPosition = i;
                break;
            }
        }
        if (duplicatedPosition != -1) {
            musics.set(duplicatedPosition, item);
            // clearSelection resets selectedPosition to -1, so the new position must be set after
            // it.
            clearSelection();
            selectedPosition = duplicatedPosition;
            notifyItemChanged(duplicatedPosition);
        } else if (item != null && position >= 0 && position <= musics.size()) {
            musics.add(position, item);
            clearSelection();
            selectedPosition = position;
            notifyItemInserted(position);
        }
    }

    public void setListener(MusicStoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MusicStoreViewHolder holder, int position) {
        // Cover options are built on each bind: center crop, a placeholder color and corners
        // rounded by the round_radius dimension.
        float r = context.getResources().getDimension(R.dimen.round_radius);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.ripple_material_light).transform(new RoundCornerTransform(r));
        MusicEntity musicItem = musics.get(position);
        holder.nameView.setText(musicItem.getName());
        // type 34: album art is bundled in the assets
        if (position == 0 || musicItem.getType() == 34) {
            if (position == 0) {
                // Once row 0 has been clicked, the "store_music" pref is set and row 0 shows its
                // own album art from the assets; before that it shows a plus icon.
                if (!TextUtils.isEmpty(PrefsHelper.get(holder.itemView.getContext(), "newfun", "store_music"))) {
                    Glide.with(context).load("file:///android_asset/" + musicItem.getAlbum()).apply(options).into(holder.cover);
                } else {
                    Glide.with(context).load("file:///android_asset/music/my/plus_my_music_icon_n.png").apply(options).into(holder.cover);
                }
            } else {
                Glide.with(context).load("file:///android_asset/" + musicItem.getAlbum()).apply(options).into(holder.cover);
            }
        } else {
            Glide.with(context).load(musicItem.getAlbum()).apply(options).into(holder.cover);
        }
        holder.downloadMark.setBackgroundResource(highlightColor);
        // Registers this holder's callback for the bound item's URL, so progress events redraw
        // this row.
        downloader.addDownloadListener(holder.progressCallback, musicItem.getUrl());
        // The marks and the text color are reset first because holders are recycled; the checks
        // below switch on only what applies to this item.
        holder.checkView.setVisibility(View.GONE);
        holder.selectedView.setVisibility(View.GONE);
        holder.nameView.setTextColor(0xFF333333);
        if (downloader.isDownloading(musicItem)) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(0xFFFF1199);
            selectedHolder = holder;
        }
    }

    @Override
    public MusicStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicStoreViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_music_store_item, parent, false));
    }

    /**
     * Unhighlights the last selected holder and forgets the position; selectedHolder itself is
     * left set.
     */
    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.selectedView.setVisibility(View.GONE);
            selectedHolder.nameView.setTextColor(0xFF333333);
        }
        selectedPosition = -1;
    }

    public void setHighlightColor(int c) {
        this.highlightColor = c;
    }

    /**
     * This sets only the field; the row is redrawn after the caller notifies the adapter.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public interface MusicStoreListener {
        void onDownloadStart();

        void onDownloadEnd();

        void onItemProgress(int id, MusicEntity entity, int now, int max);

        void onItemAdded(int id, MusicEntity entity);
    }
}
