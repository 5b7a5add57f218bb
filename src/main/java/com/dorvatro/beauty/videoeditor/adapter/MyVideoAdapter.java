/*
 * Lists videos, each with a name and a Glide image loaded from the video's path, and hands the
 * path of a tapped video to a Listener. The list is kept by reference, not copied, so changes to
 * it show only after the caller notifies the adapter.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyVideoHolder> {

    private Context context;
    private List<MyVideo> videos;
    private Listener clickListener;
    public MyVideoAdapter(Context context, List<MyVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        if(videos != null){
            return videos.size();
        }else {
            return 0;
        }
    }

    /**
     * With no listener set, taps do nothing.
     */
    public void setClickListener(Listener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(MyVideoHolder holder, int position) {
        MyVideo myVideo = videos.get(position);
        // A null entry leaves the holder showing whatever it last showed.
        if(myVideo == null){
            return;
        }
        holder.name.setText(myVideo.getName());
        // Glide loads the path straight into the album view.
        com.bumptech.glide.Glide.with(context)
                .load(myVideo.getPath())
                .into(holder.album);
    }

    @Override
    public MyVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_my_video without being attached to the parent; RecyclerView
        // attaches them itself.
        return new MyVideoHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_my_video, parent, false));
    }

    class MyVideoHolder extends RecyclerView.ViewHolder {

        private ImageView album;
        private TextView name;

        public MyVideoHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            album = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        // NO_POSITION occurs when the row has been removed or a layout is pending.
                        // Such taps are ignored, as are taps on a null entry.
                        int position = getAdapterPosition();
                        MyVideo video = position == RecyclerView.NO_POSITION ? null : videos.get(position);
                        if(video != null){
                            clickListener.click(video.getPath());
                        }
                    }
                }
            });
        }
    }

    public interface Listener{
        void click(String path);
    }

    /**
     * Plain record of one video: its file path, duration and display name. This adapter reads only
     * the name and the path.
     */
    public static class MyVideo {
        private String path;
        private int duration;
        private String name;

        public int getDuration() {
            return duration;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
