/*
 * Lists music entries with their names and mm:ss durations, and keeps one row selected. The
 * selection is held in selectedPosition and selectedHolder, which MusicItemClickListener writes on
 * click. Each bind first clears the highlight and then sets it again only for selectedPosition, so
 * recycled holders do not carry an old selection.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.cynefen.videoeditor.material.store.music.MusicEntity;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    /**
     * -1 means nothing is selected, because no bind position matches it.
     */
    int selectedPosition = -1;
    OnMusicSelectListener listener;
    List<MusicEntity> musics;
    /**
     * Kept so a click can unhighlight the old row without a rebind; it is reassigned when the
     * selected position is bound again.
     */
    MusicViewHolder selectedHolder;
    private Context context;

    class MusicViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        View container;

        public MusicViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.music_container);
            nameView = (TextView) view.findViewById(R.id.music_title_view);
            timeView = (TextView) view.findViewById(R.id.music_time_view);
            // Attached once per holder; the listener reads the position only at click time, so it
            // stays correct after the holder is rebound.
            view.setOnClickListener(new MusicItemClickListener(this, MusicListAdapter.this));
        }
    }

    public MusicListAdapter(Context context, List<MusicEntity> musics) {
        this.context = context;
        this.musics = musics;
    }

    /**
     * Converts milliseconds to mm:ss, for example 125000 becomes 125 s and then "02:05"; minutes
     * are not capped, so 6000000 gives "100:00".
     */
    private String formatTime(int time) {
        int seconds = time / 1000;
        int minutes = seconds / 60;
        int sec = seconds % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(minutes < 10 ? "0" + minutes + ":" : "" + minutes + ":");
        sb.append(sec < 10 ? "0" + sec : sec);
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return musics != null ? musics.size() : 0;
    }

    public void setOnMusicSelectListener(OnMusicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicEntity music = musics.get(position);
        holder.nameView.setText(music.getName());
        // getTime is multiplied by 1000 before formatting, so it is read as seconds.
        holder.timeView.setText(formatTime(music.getTime() * 1000));
        holder.container.setSelected(false);
        if (selectedPosition == position) {
            holder.container.setSelected(true);
            selectedHolder = holder;
        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_music_item, parent, false));
    }

    public interface OnMusicSelectListener {
        void onMusicSelected(MusicEntity music);
    }
}
