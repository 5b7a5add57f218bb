/*
 * Provides a sticker tool bar bound to a VideoImageShowView: it lists GIF stickers, adds the
 * picked one to the video at the current play time, and records each sticker's span both as a
 * SlideshowItem in a StickerTimeline and as a colored cover on ColorCoverView. setVideoInfo
 * registers this bar for play-time and sticker-change callbacks and gets or creates the timeline,
 * but only once seekBar exists. While a sticker is being placed, progressTicker is posted; the
 * span is closed by onDataRefreshed, or by onPlayTime when playback reaches the end.
 * detachFromVideo hands sticker events back to the main bar, saves the covers into the CoverStore
 * and stops the ticker.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.slideshow.control.StickerManager;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.adapter.GifStickerAdapter2;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.List;

import org.galmerix.lib.sticker.material.MaterialItem;
import org.galmerix.lib.util.ScreenUtil;
import app.sticker.GifStickerManager;
import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;
import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;

@Deprecated
public class StickerOpBar extends NormalOpBar implements PreViewSeekBar.VisibilityListener,
        VideoImageShowView.PlayTimeListener, GifStickerAdapter2.GifStickerListener, StickerManager.StickerListener {

    ColorCoverView coverView;
    private RecyclerView stickerList;
    private PreViewSeekBar seekBar;
    VideoImageShowView videoView;
    private StickerTimeline stickerManager;
    private VideoMainOpBar mainOpBar;
    private PreViewSeekBar.SeekActionListener seekBarListener = new StickerSeekListener(this);
    /**
     * Store of covers per category, shared with other bars. It must be set before refreshCovers or
     * detachFromVideo run, because both use it without a null check.
     */
    private CoverStore coverContainer;

    /**
     * Cover of the sticker being placed, with start and end as fractions of the total play time;
     * onDataRefreshed clears it.
     */
    ColorCoverView.CoverItem currentCover;

    /**
     * Sticker whose end ratio is still open. It is set in onGifSelected and closed by
     * onDataRefreshed, or by onPlayTime at the end of the video.
     */
    private SlideshowItem currentSticker;

    public StickerOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds coverView from the STICKER covers in coverContainer, and leaves the view empty when
     * there are none. Passing false skips the invalidate, as setCoverContainer does.
     */
    private void refreshCovers(boolean draw) {
        if (null != coverView) {
            coverView.clearCovers();
            List<ColorCoverView.CoverItem> covers = coverContainer.getMaterialCovers(CategoryAdapter.Category.STICKER);
            if (covers == null) return;
            for (ColorCoverView.CoverItem item : covers) {
                coverView.addCover(item);
            }
            if (draw) {
                coverView.invalidate();
            }
        }
    }

    private void setupStickerList() {
        stickerList = (RecyclerView) findViewById(R.id.gif_sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same 15 dp value is passed for all three spacing arguments.
        int spacing = ScreenUtil.dpToPx(getContext(), 15.0F);
        stickerList.addItemDecoration(new ItemSpacingDecoration(spacing, spacing, spacing));
        GifStickerAdapter2 adapter = new GifStickerAdapter2(getContext(),
                GifStickerManager.getInstance().getGifResList(getContext()));
        adapter.setListener(this);
        stickerList.setAdapter(adapter);
    }


    /**
     * 从当前VideoImageShowView剥离
     */
    private void detachFromVideo() {
        videoView.removePlayTimeListener(this);
        // Clears this bar as the sticker listener, then gives that role back to mainOpBar if one
        // was set.
        videoView.setOnStickerChangedListener(null);
        if (mainOpBar != null) {
            videoView.setOnStickerChangedListener(mainOpBar);
        }

        if (seekBar != null)
            seekBar.recycleBitmaps();


        // Covers drawn here are saved into the store under STICKER before the view is cleared, so
        // the next refreshCovers can draw them again.
        coverContainer.addMaterialCovers(coverView.getCovers(),
                CategoryAdapter.Category.STICKER, true);

        coverView.clearCovers();

        removeCallbacks(progressTicker);
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public void onDeleted(int i) {
        // The same index is removed from both the timeline and the cover store, then the covers
        // are redrawn.
        if (stickerManager != null) {
            stickerManager.removeSticker(i);
        }

        if (coverContainer != null) {
            coverContainer.removeSticker(i);
        }

        refreshCovers(true);
    }

    public void setSeekPosition(int timeMs, int duration) {
        if (null != seekBar) {
            // Gives the position as a fraction, e.g. 5000 of 20000 gives 0.25. A duration of 0
            // makes the float division give Infinity or NaN.
            float progress = timeMs * 1f / duration;
            seekBar.setSeekBarPosition(progress);
        }
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.vs_toolbox_sticker, this, true);
        seekBar = (PreViewSeekBar) findViewById(R.id.seek_bar);
        coverView = (ColorCoverView) findViewById(R.id.colorcover);

        setupStickerList();
        bindButtons();

    }

    @Override
    public void onGifSelected(PlusGifRes gifRes) {

        if (videoView == null || gifRes == null) {
            return;
        }


        // addSticker returns the sticker's MaterialItem. A timeline entry is made only when that
        // item and the timeline both exist.
        MaterialItem stickerPlusAction = videoView.addSticker(gifRes.getResType(), gifRes.getDataPath());


        if (stickerManager != null && stickerPlusAction != null) {
            currentSticker = new SlideshowItem();
            // The start ratio is the current play time over the total, e.g. 3000 of 12000 gives
            // 0.25.
            currentSticker.startRatio = videoView.getCurPlayMs() / (float) videoView.getTotalTimeMs();
            currentSticker.stickerId = stickerPlusAction.id;
            currentSticker.material = stickerPlusAction;
            currentSticker.type = 3;
            stickerManager.addSticker(currentSticker);
        }



        // Playback resumes if paused, so play time keeps advancing while the sticker is placed.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }


        // The cover starts with zero length at the current ratio; end equals start until it is
        // changed.
        currentCover = new ColorCoverView.CoverItem(getRandomColor());
        currentCover.start = videoView.getCurPlayMs() * 1.0f / videoView.getTotalTimeMs();
        currentCover.end = currentCover.start;


        // The cover is stored only when a timeline entry was made, keyed by its sticker id.
        if (currentSticker != null) {
            coverContainer.putSticker(currentSticker.stickerId, currentCover);
        }

        refreshCovers(true);

        // progressTicker is removed in onDataRefreshed, in onPlayTime at the end, and in
        // detachFromVideo.
        post(progressTicker);
    }

    @Override
    public void onEdited() {
    }

    @Override
    public void onSelected(int position) {

    }

    @Override
    public void onPlayTime(final int timeMs) {
        if (null != videoView) {
            if (null == videoView.getInputOperator()) {
                return;
            }
            // The total comes from the input operator, while onGifSelected uses getTotalTimeMs.
            int totalMs = videoView.getInputOperator().computeDuration();
            // The seek bar update is posted to the view's message queue rather than done inline.
            post(new StickerSeekRunnable(this, timeMs, totalMs));

            boolean end = false;
            // Anything within 200 ms of the end counts as the end: with totalMs 10000, timeMs 9800
            // counts.
            if (timeMs + 200 >= totalMs) {
                end = true;
            }

            // finishing re-arms as soon as a time before the end is reported, so the end is
            // handled once per pass.
            if (!end) {
                finishing = false;
            }

            // At the end, the open sticker is extended to 1.0, the progress ticker stops and
            // finishTicker is posted once.
            if (currentSticker != null && end && !finishing) {
                currentSticker.endRatio = 1.0f;
                currentSticker = null;
                removeCallbacks(progressTicker);
                post(finishTicker);
                finishing = true;
            }


        }
    }

    @Override
    public void onDataRefreshed() {
        if (coverView != null && currentCover != null) {
            // A sticker with no span gets a minimum length of 0.02 of the timeline, and the view
            // is redrawn.
            if (currentCover.start == currentCover.end) {
                currentCover.end += 0.02f;
                coverView.invalidate();
            }
        }


        removeCallbacks(progressTicker);
        currentCover = null;


        // Closes the open sticker at the current play fraction.
        if (currentSticker != null) {
            currentSticker.endRatio = videoView.getCurPlayMs() / (float) videoView.getTotalTimeMs();
            currentSticker = null;
        }
    }


    @Override
    public void onGroupToggled(int groupPosition) {
        if (stickerList != null)
            stickerList.smoothScrollToPosition(groupPosition + 1);
    }

    @Override
    public void onVisibilityChanged() {
        if (null != coverView) {
            coverView.invalidate();
        }
    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.sticker);
    }

    /**
     * Pausing and exiting do the same thing here, and neither notifies a listener.
     */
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

    /**
     * Loads the stored sticker covers without redrawing.
     */
    public void setCoverContainer(CoverStore coverContainer) {
        this.coverContainer = coverContainer;
        refreshCovers(false);
    }

    public void setDefaultSeekBallPosition(float defaultSeekBallPosition) {
        if (null != seekBar) {
            seekBar.setSeekBarPosition(defaultSeekBallPosition);
        }
    }

    public void setMainOpBar(VideoMainOpBar mainOpBar) {
        this.mainOpBar = mainOpBar;
    }

    /**
     * True once the end has been handled, until play time is again reported before the end.
     */
    boolean finishing = false;

    /**
     * Registers only when the video, its input operator and seekBar all exist. The seek bar source
     * and the timeline are set only when the first input resource has type 0; otherwise
     * stickerManager stays null, and picked stickers get no timeline entry.
     */
    public void setVideoInfo(VideoImageShowView videoView) {
        this.videoView = videoView;
        if (null != this.videoView && null != videoView.getInputOperator() && null != seekBar) {
            videoView.setPlayTimeListener(this);
            videoView.setOnStickerChangedListener(this);
            seekBar.setActionListener(seekBarListener);
            seekBar.setVisibleListener(this);
            InputRes resType = videoView.getInputOperator().getResAt(0);

            if (resType != null && resType.type == 0) {
                seekBar.setSource(resType.name, resType.fadeTime);

                stickerManager = videoView.getStickerManager();


                // Reuses the timeline the video already holds, so earlier stickers are kept; if
                // there is none, a new one is created and attached.
                if (stickerManager == null) {
                    stickerManager = StickerTimeline.create();
                    videoView.setStickerManager(stickerManager);
                }

            }
        }
    }

    //进度控制
    Runnable progressTicker = new StickerProgressTask(this);

    /**
     * Posted once when playback reaches the end while a sticker is still open.
     */
    Runnable finishTicker = new StickerProgressRunnable(this);
}
