/*
 * Connects the effect list, the frame strip with its colour covers, and the player. Each hold adds
 * a random-colour cover and a copy of the effect to the player's shared chain, both starting at
 * the play fraction; a release or the end of playback closes the running pair. setVideoInfo must
 * run first, since it binds the listeners and fetches or creates the chain. setCoverContainer
 * loads the saved covers, and detachPlayer, run on pause or exit, stores them back. Covers and
 * chain effects are added in step, so undo can drop the last of each.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.adapter.EffectGridAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.animation.TipPreferences;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.dorvatro.beauty.videoeditor.widget.tips.ToolTip;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.List;

import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.galmerix.lib.bitmap.BitmapUtil;
import org.galmerix.lib.util.ScreenUtil;

/**
 * The video editor's special-effect bar, the v1 twin of EffectOpBar2. Holding an effect lays a
 * copy of it over the play position from now on, in the video's EffectChain (which the export
 * reads), while playback runs and a cover grows on the strip; releasing ends it and pauses. The
 * preview's back button undoes the newest one.
 */
public class EffectOpBar extends NormalOpBar implements VideoImageShowView.PlayTimeListener,
        PreViewSeekBar.VisibilityListener, EffectGridAdapter.EffectListener, VideoImageShowView.BarCommonCallback {

    VideoImageShowView videoView;
    ColorCoverView coverView;
    ColorCoverView.CoverItem currentCover;
    private PreViewSeekBar seekBar;
    private CoverStore coverContainer;
    private FrameLayout toolContainer;
    /**
     * Shared with the player, not owned here: setVideoInfo takes the player's chain or installs a
     * new one on it.
     */
    private EffectChain effectChain;
    /**
     * The running copy of the held effect, null between holds. Both the release and the end of
     * playback set its end and then null it, so its end is set once.
     */
    private SpecialEffectRes effect;

    private PreViewSeekBar.SeekActionListener seekListener = new EffectSeekListener(this);
    Runnable invalidateTask = new EffectProgressUpdater(this);
    Runnable finishRunnable = new EffectProgressFinisher(this);
    /**
     * Set once playback has been within 200 ms of the end, and cleared again when it moves away.
     */
    boolean reachedEnd = false;

    public EffectOpBar(Context context) {
        super(context);
    }

    public EffectOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.operation_filter, this, true);
        seekBar = (PreViewSeekBar) findViewById(R.id.seek_bar);
        coverView = (ColorCoverView) findViewById(R.id.cover_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        int space = ScreenUtil.dip2px(context, 15);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(space, space, space));
        EffectGridAdapter adapter = new EffectGridAdapter(context);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        bindButtons();
    }

    /**
     * Covers go back to the shared store under EFFECT before the view is cleared.
     */
    private void detachPlayer() {
        videoView.removePlayTimeListener(this);
        videoView.setBarCommonCallback(null);
        videoView.setEffectBackVisibility(View.GONE);
        if (seekBar != null) {
            seekBar.recycleBitmaps();
        }
        // Saving happens before clearCovers, while the view still holds the covers being handed
        // over.
        coverContainer.addMaterialCovers(coverView.getCovers(), CategoryAdapter.Category.EFFECT, true);
        coverView.clearCovers();
        removeCallbacks(invalidateTask);
    }

    public void seekToPosition(int time, int total) {
        if (seekBar != null) {
            seekBar.setSeekBarPosition((float) time / total);
        }
    }

    private float playFraction() {
        // The 1.0f makes the division floating: 2500 ms of 10000 gives 0.25, where int division
        // would give 0.
        return 1.0f * videoView.getCurPlayMs() / videoView.getTotalTimeMs();
    }

    @Override
    public void onEffectSelected(SpecialEffectRes res) {
        // Nothing is added until setVideoInfo has found a player and a chain.
        if (videoView == null || res == null || effectChain == null) {
            return;
        }
        if (coverView.getCovers().size() == 0) {
            videoView.setEffectBackVisibility(View.VISIBLE);
        }
        currentCover = new ColorCoverView.CoverItem(getRandomColor());
        currentCover.start = playFraction();
        currentCover.end = currentCover.start;
        coverView.addCover(currentCover);
        post(invalidateTask);
        // A copy gives each hold its own start and end in the chain, even when the same effect is
        // held again.
        effect = res.copyRes();
        effect.setStartShowPosition(playFraction());
        effectChain.addEffect(effect);
        // The video is muted and, if paused, resumed, so the effect runs over moving video while
        // it is held.
        videoView.mute();
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
        Analytics.logEvent(getContext(), "Magic", "Effect", res.getName());
    }

    /**
     * At the end of playback a running effect is closed at 1.0, once per pass.
     */
    @Override
    public void onPlayTime(int curPlayTime) {
        if (videoView == null || videoView.getInputOperator() == null) {
            return;
        }
        int total = videoView.getInputOperator().computeDuration();
        post(new EffectApplyTask(this, curPlayTime, total));
        // The last 200 ms count as the end: with a total of 10000, any time from 9800 on is near
        // the end.
        boolean nearEnd = curPlayTime + 200 >= total;
        if (!nearEnd) {
            reachedEnd = false;
        } else if (!reachedEnd && effect != null) {
            effect.setEndShowPosition(1.0f);
            effect = null;
            removeCallbacks(invalidateTask);
            post(finishRunnable);
            reachedEnd = true;
        }
    }

    /**
     * A cover that never grew is given 2% of the timeline; the effect ends at the play position.
     */
    @Override
    public void onSelectionCleared() {
        if (currentCover != null && currentCover.start == currentCover.end) {
            // With a 10-second video, 0.02 is 200 ms.
            currentCover.end = currentCover.start + 0.02f;
            coverView.invalidate();
        }
        removeCallbacks(invalidateTask);
        currentCover = null;
        if (effect != null) {
            effect.setEndShowPosition(playFraction());
            effect = null;
        }
        if (videoView != null) {
            // Pausing on release stops playback from running on once no effect is held.
            videoView.pause();
        }
    }

    @Override
    public void onVisibilityChanged() {
        coverView.invalidate();
    }

    /**
     * Undo drops the newest cover and the newest effect together.
     */
    @Override
    public void onBarCommon() {
        if (videoView != null && coverView.getCovers().size() > 0) {
            coverView.removeLastCover();
            // onEffectSelected adds to both lists in the same order, so removing the last of each
            // drops a matching pair.
            effectChain.removeLastEffect();
            if (coverView.getCovers().size() == 0) {
                videoView.setEffectBackVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getTile() {
        return getContext().getString(R.string.effect);
    }

    @Override
    protected void onPause() {
        detachPlayer();
        hideWithAnimation();
    }

    @Override
    protected void onExit() {
        detachPlayer();
        hideWithAnimation();
    }

    public void setCoverContainer(CoverStore coverContainer) {
        this.coverContainer = coverContainer;
        // Clearing first keeps covers from an earlier call from being added twice.
        coverView.clearCovers();
        List<ColorCoverView.CoverItem> items = coverContainer.getMaterialCovers(CategoryAdapter.Category.EFFECT);
        if (items != null) {
            for (ColorCoverView.CoverItem item : items) {
                coverView.addCover(item);
            }
        }
    }

    public void setDefaultSeekBallPosition(float position) {
        seekBar.setSeekBarPosition(position);
    }

    /**
     * The one-time tip (tip_key_effect, shared with EffectOpBar2) needs the tool container.
     */
    public void setFullTool(FrameLayout tool) {
        toolContainer = tool;
        // The tip is marked shown as soon as it is added, so it appears once even if setFullTool
        // is called again.
        if (!TipPreferences.isShown(getContext(), "tip_key_effect") && toolContainer != null) {
            ToolTip tip = new ToolTip(getContext());
            tip.setResource(BitmapUtil.getImageFromAssets(getContext().getResources(), "particle/glitch_1.jpg"));
            toolContainer.addView(tip);
            TipPreferences.setShown(getContext(), "tip_key_effect");
        }
    }

    /**
     * Listens to the player only when it has a timeline. The player's effect chain is made when
     * it has none, so every effect bar adds to the same one.
     */
    public void setVideoInfo(VideoImageShowView videoView) {
        this.videoView = videoView;
        // With no player or timeline, the reference is still stored but nothing is bound and no
        // chain is fetched, so onEffectSelected returns early.
        if (videoView == null || videoView.getInputOperator() == null) {
            return;
        }
        videoView.setPlayTimeListener(this);
        videoView.setBarCommonCallback(this);
        seekBar.setActionListener(seekListener);
        seekBar.setVisibleListener(this);
        if (coverView.getCovers().size() > 0) {
            videoView.setEffectBackVisibility(View.VISIBLE);
        }
        InputRes res = videoView.getInputOperator().getResAt(0);
        // When the first input has type 0, the strip takes its frames from that input's name, with
        // its fadeTime.
        if (res != null && res.type == 0) {
            seekBar.setSource(res.name, res.fadeTime);
        }
        effectChain = videoView.getSpecialEffectShowManager();
        // The new chain is installed on the player, so effect bars set up later find it there.
        if (effectChain == null) {
            effectChain = new EffectChain();
            videoView.setSpecialEffectShowManager(effectChain);
        }
    }
}
