/*
 * Handles a tap on a photo grid cell, only when a photo select listener is set. It plays a brief
 * shrink-and-restore animation on the cell and bumps a per-photo SpanState in the adapter's
 * selections, keyed by the path's hash code. It then rebinds cells and reports the photo to the
 * listener.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvatro.beauty.videoeditor.activity.SinglePhotoActivity;

import org.galmerix.lib.service.BMImageMediaItem;

class PhotoItemClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final BMImageMediaItem item;

    PhotoItemClickListener(final PhotoGridAdapter adapter, final RecyclerView.ViewHolder holder, final BMImageMediaItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.photoSelectListener == null) {
            return;
        }
        //item点击后动画
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(v, View.SCALE_X, new float[]{1.0f, 0.95f, 1.0f}), ObjectAnimator.ofFloat(v, View.SCALE_Y, new float[]{1.0f, 0.95f, 1.0f}));
        animatorSet.setDuration(400L);
        // The listener resets the scale to 1 on start, end and cancel, so an interrupted animation
        // cannot leave the cell shrunk.
        animatorSet.addListener(new ScaleResetAnimatorListener(this, v));
        animatorSet.start();

        int position = holder.getAdapterPosition();
        // Photos whose paths share a hash code share one selection entry.
        int key = this.item.getPath().hashCode();
        SinglePhotoActivity.SpanState state = adapter.selections.get(key);
        if (state == null) {
            state = new SinglePhotoActivity.SpanState();
        }
        // spanSize counts taps on this photo, starting from a new SpanState's initial value;
        // spanIndex records the cell's position at tap time.
        int last = state.getSpanSize();
        state.setSpanSize(last + 1);
        state.setSpanIndex(position);
        adapter.selections.append(key, state);
        // The first tap outside select mode sets selectionActive and rebinds the whole grid; later
        // taps rebind only the tapped cell.
        if (!adapter.selectionActive && !adapter.selectMode) {
            adapter.selectionActive = true;
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        adapter.photoSelectListener.onPhotoSelected(item);
    }
}
