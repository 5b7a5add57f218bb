/*
 * Ties a sticker timeline, a frame strip with coloured covers and the preview player together.
 * setVideoInfo has to run first: it registers this bar as the preview's play-time, sticker-change
 * and back-button listener, loads the strip's frames, and finds or creates the timeline. Picking a
 * GIF adds a timeline item that starts at the play ratio, makes it the open sticker and posts
 * progressUpdater. onDataRefreshed or reaching the end of playback closes it. refresh rebuilds the
 * covers from the timeline and keeps each sticker's colour by id. Closing either way detaches from
 * the preview.
 */
package com.dorvatro.beauty.videoeditor.widget2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import app.slideshow.control.StickerManager;
import app.sticker.GifStickerManager;

import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.GifStickerAdapter2;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;

import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;
import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.galmerix.lib.util.ScreenUtil;

/**
 * The sticker bar of both editors (also called StickerOpBar2). Holding a GIF puts it over the
 * preview from the play position and plays on; letting go ends its time range there. Each sticker's
 * range is a coloured cover on the strip; the preview's back button takes off the last sticker, and
 * a sticker can be selected, moved and deleted on the preview. "+" opens the GIF library.
 */
public class StickerOpBar3 extends NormalOpBar implements VideoImageShowView.PlayTimeListener,
        PreViewSeekBar2.VisibleListener, GifStickerAdapter2.GifStickerListener, StickerManager.StickerListener,
        VideoImageShowView.BarCommonCallback {
    VideoImageShowView videoView;
    ColorCoverView stickerView;
    /**
     * The cover of the open sticker, null while none is open; it is the same object that covers
     * holds.
     */
    ColorCoverView.CoverItem stickerEntry;
    AddClickListener clickListener;
    private PreViewSeekBar2 seekBar;
    private RecyclerView stickerList;
    private StickerTimeline stickerManager;
    private StickerManager.StickerListener mainOpBar;
    /**
     * The open sticker, whose end is still being set; refresh leaves its cover's range alone.
     */
    private SlideshowItem currentSticker;
    /**
     * Covers are keyed by stickerId, so a sticker keeps its random colour across refreshes.
     */
    private final SparseArray<ColorCoverView.CoverItem> covers = new SparseArray<>();
    private final PreViewSeekBar2.SeekActionListener seekListener = new StickerSeekListener(this);
    /** Set once the end of playback closed the open sticker, until playback leaves the end. */
    private boolean finishing;
    /**
     * These Runnables are posted on this view and taken off again with removeCallbacks.
     */
    Runnable progressUpdater = new StickerProgressUpdater(this);
    Runnable progressFinisher = new StickerProgressFinisher(this);

    public StickerOpBar3(Context context) {
        super(context);
    }

    public StickerOpBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vs_toolbox_sticker, this, true);
        seekBar = findViewById(R.id.seek_bar);
        stickerView = findViewById(R.id.colorcover);
        findViewById(R.id.sticker_add).setOnClickListener(new StickerClickListener(this));
        stickerList = findViewById(R.id.gif_sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        int spacing = ScreenUtil.dpToPx(context, 15.0F);
        stickerList.addItemDecoration(new ItemSpacingDecoration(spacing, spacing, spacing));
        GifStickerAdapter2 adapter = new GifStickerAdapter2(context, GifStickerManager.getInstance().getGifResList(context));
        adapter.setListener(this);
        stickerList.setAdapter(adapter);
        bindButtons();
    }

    public void setVideoInfo(VideoImageShowView videoView) {
        this.videoView = videoView;
        // This step needs a preview with an input operator and an inflated seek bar; otherwise
        // only the field is stored and nothing is registered.
        if (videoView != null && videoView.getInputOperator() != null && seekBar != null) {
            videoView.setPlayTimeListener(this);
            videoView.setOnStickerChangedListener(this);
            videoView.setBarCommonCallback(this);
            seekBar.setActionListener(seekListener);
            seekBar.setVisibleListener(this);
            // The strip's frames come from a copied list of the current timeline items, spread
            // over the preview's total time.
            seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(videoView.getInputOperator()),
                    videoView.getTotalTimeMs());
            stickerManager = videoView.getStickerManager();
            // A new timeline is kept on the preview, so the main bar and export see the same one.
            if (stickerManager == null) {
                stickerManager = StickerTimeline.create();
                videoView.setStickerManager(stickerManager);
            }
            refresh();
        }
    }

    /** The bar the sticker changes go back to when this one closes. */
    public void setMainOpBar(StickerManager.StickerListener mainOpBar) {
        this.mainOpBar = mainOpBar;
    }

    public void setOnStickAddClickListener(AddClickListener listener) {
        this.clickListener = listener;
    }

    public void setDefaultSeekBallPosition(float position) {
        if (seekBar != null) {
            seekBar.setSeekBarPosition(position);
        }
    }

    void updateSeekPosition(int timeMs, int totalMs) {
        if (seekBar != null) {
            // For example, 3000 ms of 12000 ms puts the ball at 0.25.
            seekBar.setSeekBarPosition(timeMs * 1f / totalMs);
        }
    }

    /**
     * For example, 4500 of 18000 ms gives 0.25. startRatio, endRatio and the cover ranges all use
     * this 0..1 unit.
     */
    private float playRatio() {
        return videoView.getCurPlayMs() / (float) videoView.getTotalTimeMs();
    }

    /**
     * Shows one cover per sticker on the timeline, at its range (the open one as it grows).
     */
    @Override
    public void refresh() {
        if (stickerView == null || stickerManager == null) {
            return;
        }
        stickerView.clearCovers();
        // The clone is taken before clearing, so the colours of surviving stickers can still be
        // looked up; covers of stickers no longer on the timeline are dropped.
        SparseArray<ColorCoverView.CoverItem> kept = covers.clone();
        covers.clear();
        for (int i = 0; i < stickerManager.getCount(); i++) {
            SlideshowItem item = stickerManager.getItem(i);
            ColorCoverView.CoverItem cover = kept.get(item.stickerId);
            if (cover == null) {
                cover = new ColorCoverView.CoverItem(getRandomColor());
            }
            // The open sticker's cover range is set by onGifSelected and onDataRefreshed, so its
            // unfinished endRatio must not overwrite it.
            if (item != currentSticker) {
                cover.start = item.startRatio;
                cover.end = item.endRatio;
            }
            covers.put(item.stickerId, cover);
            stickerView.addCover(cover);
        }
        if (videoView != null) {
            // The preview's back button shows only while some sticker exists, because it removes
            // the last one.
            videoView.setEffectBackVisibility(covers.size() > 0 ? View.VISIBLE : View.GONE);
        }
        stickerView.invalidate();
    }

    @Override
    public void onGifSelected(PlusGifRes gifRes) {
        if (videoView == null || gifRes == null || stickerManager == null) {
            return;
        }
        MaterialItem sticker = videoView.addSticker(gifRes.getResType(), gifRes.getDataPath());
        // A null result stops here, before any timeline item is made.
        if (sticker == null) {
            return;
        }
        currentSticker = new SlideshowItem();
        currentSticker.material = sticker;
        currentSticker.name = sticker.name;
        currentSticker.type = 3;
        currentSticker.startRatio = playRatio();
        stickerManager.addSticker(currentSticker);
        // Playback is resumed so the play position, and with it the sticker's end, moves on while
        // the GIF is held.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
        // refresh creates the cover for the new item, so the lookup below finds it.
        refresh();
        stickerEntry = covers.get(currentSticker.stickerId);
        // Start and end are set by hand because refresh skips the open sticker's range, so the
        // cover begins with zero length.
        stickerEntry.start = currentSticker.startRatio;
        stickerEntry.end = stickerEntry.start;
        post(progressUpdater);
    }

    /**
     * The GIF was let go: the open sticker ends at the play position (at least 0.02 after its start,
     * so it stays visible on the strip and in the video).
     */
    @Override
    public synchronized void onDataRefreshed() {
        // The updater is stopped first so it cannot touch the cover after the end is fixed.
        removeCallbacks(progressUpdater);
        if (currentSticker != null && stickerEntry != null) {
            // For example, a start of 0.40 at play ratio 0.41 gives an end of 0.42. The min below
            // keeps endRatio at most 1.0, even if the cover's end goes past it.
            stickerEntry.end = Math.max(playRatio(), stickerEntry.start + 0.02f);
            currentSticker.endRatio = Math.min(stickerEntry.end, 1.0f);
            stickerView.invalidate();
        }
        // Both are cleared even when nothing was open, so a repeated call has no further effect.
        currentSticker = null;
        stickerEntry = null;
    }

    @Override
    public void onGroupToggled(int groupPosition) {
        if (stickerList != null) {
            stickerList.smoothScrollToPosition(groupPosition + 1);
        }
    }

    @Override
    public void onPlayTime(int timeMs) {
        if (videoView == null || videoView.getInputOperator() == null) {
            return;
        }
        // The strip position is taken against the operator's computed duration.
        int totalMs = videoView.getInputOperator().computeDuration();
        // Posted so the seek bar is updated on this view's thread.
        post(new StickerSeekTask(this, timeMs, totalMs));
        // The last 200 ms count as the end: an open sticker then runs to the end.
        boolean end = timeMs + 200 >= totalMs;
        // With a 10000 ms total, 9800 ms onward counts as the end, and any earlier time clears
        // finishing.
        if (!end) {
            finishing = false;
        }
        // Synchronized with onDataRefreshed, so a release and the end of playback cannot both
        // close the same sticker.
        synchronized (this) {
            if (currentSticker != null && end && !finishing) {
                currentSticker.endRatio = 1.0f;
                // Only currentSticker is cleared here; stickerEntry keeps its cover.
                currentSticker = null;
                removeCallbacks(progressUpdater);
                post(progressFinisher);
                finishing = true;
            }
        }
    }

    /**
     * Undo: takes the last sticker off the preview, the timeline and the strip.
     */
    @Override
    public void onBarCommon() {
        if (videoView != null && stickerManager != null && stickerManager.getCount() > 0) {
            SlideshowItem last = stickerManager.getItem(stickerManager.getCount() - 1);
            // The last item is made the preview's selected sticker, so the faces view's
            // deleteSelectedSticker removes exactly that one; the selection is then cleared.
            videoView.setCurSelSticker(last.material);
            videoView.getSfcView_faces().deleteSelectedSticker();
            videoView.setCurSelSticker(null);
            // Removes it from the timeline and rebuilds the covers, which hides the back button
            // when none are left.
            onDeleted(last.stickerId);
        }
    }

    @Override
    public void onDeleted(int stickerId) {
        if (stickerManager != null) {
            stickerManager.removeSticker(stickerId);
        }
        refresh();
    }

    /**
     * Selection and edit events on the preview need no change to the strip.
     */
    @Override
    public void onSelected(int stickerId) {
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public void onEdited() {
    }

    private void detachFromVideo() {
        removeCallbacks(progressUpdater);
        if (videoView != null) {
            videoView.removePlayTimeListener(this);
            // Sticker-change events go back to the main bar, which stays null if setMainOpBar was
            // never called.
            videoView.setOnStickerChangedListener(mainOpBar);
            videoView.setBarCommonCallback(null);
            videoView.setEffectBackVisibility(View.GONE);
        }
        if (seekBar != null) {
            // Stops any pending frame loading and clears the strip's frames.
            seekBar.release();
        }
    }

    @Override
    protected String getTile() {
        return getContext().getString(R.string.sticker);
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
        detachFromVideo();
    }

    @Override
    protected void onExit() {
        hideWithAnimation();
        detachFromVideo();
    }

    public interface AddClickListener {
        void onAddClick();
    }
}
