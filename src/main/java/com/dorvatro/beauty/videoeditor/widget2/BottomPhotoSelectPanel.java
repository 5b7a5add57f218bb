/*
 * Keeps the picked photos in one list that a horizontal RecyclerView adapter reads directly, so
 * every change to the list is followed by the matching adapter notification and a new count text.
 * Photos come in from outside through addPhoto. They leave through a thumbnail tap, which maps the
 * holder's current adapter position back to the list and reports the removed item to the listener.
 * The done button passes the owner a copy of the list.
 */
package com.dorvatro.beauty.videoeditor.widget2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatro.beauty.videoeditor.R;

import java.util.ArrayList;

import org.galmerix.lib.service.BMImageMediaItem;
import org.galmerix.lib.util.ScreenUtil;

/**
 * The tray under the photo grid: the picked photos in pick order, their count and "done". A tap on
 * a thumbnail takes that photo out again.
 */
public class BottomPhotoSelectPanel extends LinearLayout implements View.OnClickListener {

    /**
     * Only photos taken out by a thumbnail tap are reported as removed; photos added through
     * addPhoto are not echoed back.
     */
    public interface PhotoPanelListener {
        void onSelectDone(ArrayList<BMImageMediaItem> photos);

        void onPhotoRemoved(BMImageMediaItem photo);
    }

    /**
     * Pick order and adapter order are this one list, and duplicates are not checked, so an item
     * added twice shows twice.
     */
    private final ArrayList<BMImageMediaItem> photos = new ArrayList<>();
    private final TextView countView;
    private final RecyclerView photoList;
    private PhotoPanelListener listener;

    public BottomPhotoSelectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_photo_select_panel, this);
        countView = findViewById(R.id.tv_select_count);
        photoList = findViewById(R.id.rv_selected_photos);
        photoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        photoList.setAdapter(new ThumbAdapter());
        findViewById(R.id.btn_select_done).setOnClickListener(this);
        // Sets the text right after inflation so it reads a count of zero before anything is
        // added.
        showCount();
    }

    public void setPhotoSelectPanelClickListener(PhotoPanelListener listener) {
        this.listener = listener;
    }

    public void addPhoto(BMImageMediaItem photo) {
        photos.add(photo);
        // Notifies only the appended row and then scrolls to it, so the newest thumbnail is in
        // view.
        photoList.getAdapter().notifyItemInserted(photos.size() - 1);
        photoList.scrollToPosition(photos.size() - 1);
        showCount();
    }

    /** "done" hands over a copy of the picked photos, also when there are none. */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onSelectDone(new ArrayList<>(photos));
        }
    }

    private void removePhoto(int position) {
        // A tap can arrive after its row has left the adapter, and getAdapterPosition then returns
        // NO_POSITION (-1); such taps are ignored here.
        if (position < 0 || position >= photos.size()) {
            return;
        }
        BMImageMediaItem photo = photos.remove(position);
        // The item is taken out of the list first, so the adapter's item count already matches
        // when it is notified.
        photoList.getAdapter().notifyItemRemoved(position);
        showCount();
        if (listener != null) {
            listener.onPhotoRemoved(photo);
        }
    }

    private void showCount() {
        countView.setText(getResources().getString(R.string.photo_select_count, photos.size()));
    }

    private class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each thumbnail is a 56 dp square ImageView, cropped to fill, with a 4 dp gap on its
            // right, built in code without a layout file.
            int size = ScreenUtil.dpToPx(getContext(), 56);
            ImageView image = new ImageView(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.rightMargin = ScreenUtil.dpToPx(getContext(), 4);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(image) {
            };
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than bind time, because earlier
                    // removals shift the rows.
                    removePhoto(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(getContext()).load(photos.get(position).getUri()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
