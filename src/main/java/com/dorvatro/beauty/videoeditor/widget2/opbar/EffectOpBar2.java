/*
 * Runs the effect editing panel. Choosing an effect adds a colored cover to the timeline and a
 * copy of the effect, starting at the current play fraction, to the video's effect chain;
 * progressRunnable then extends the cover. Clearing the selection, or playback coming within 200
 * ms of the end, fixes the open effect's end and stops the updates. setVideoInfo registers this
 * bar as the video's play-time and back callback. releaseEffect, called on pause or exit, removes
 * those registrations and moves the covers into coverContainer, which must be set before then.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.EffectGridAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.adapter.EffectAdapter.EffectType;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.animation.TipPreferences;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget.tips.ToolTip;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.List;

import org.galmerix.lib.bitmap.BitmapUtil;
import org.galmerix.lib.util.ScreenUtil;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;

public class EffectOpBar2 extends NormalOpBar implements VideoImageShowView.PlayTimeListener, PreViewSeekBar2.VisibleListener, EffectGridAdapter.EffectListener, VideoImageShowView.BarCommonCallback {
    VideoImageShowView videoView;

    /**
     * This is the cover for the effect being recorded. It is null when no effect is selected.
     */
    ColorCoverView.CoverItem currentCover;
    ColorCoverView coverView;
    /**
     * This chain is shared with the video view: setVideoInfo either takes it from the view or
     * installs a new one there.
     */
    private EffectChain effectManager;
    /**
     * This is the open effect. It is set on selection and nulled once its end position is written.
     */
    private SpecialEffectRes effectRes;
    private FrameLayout fullTool;
    private PreViewSeekBar2 seekBar;
    private CoverStore coverContainer;

    private PreViewSeekBar2.SeekActionListener seekListener = new EffectSeekListener(this);
    /**
     * Posted when an effect is chosen; removed when the selection clears, the end is reached, or
     * the bar is released.
     */
    Runnable progressRunnable = new EffectProgressUpdater(this);
    /**
     * Posted once each time playback reaches the end while an effect is open.
     */
    Runnable endRunnable = new EffectProgressStopper(this);
    // Set once the play position reaches the end while an effect is running
    boolean effectEnded = false;

    public EffectOpBar2(Context context) {
        super(context);
    }

    public EffectOpBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectOpBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initRecycler() {
        RecyclerView recycler = this.findViewById(R.id.recycler);
        // Orientation 0 is horizontal. Items are spaced 15 dp apart, and this bar receives the
        // adapter's selection events.
        recycler.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        int space = ScreenUtil.dip2px(this.getContext(), 15.0F);
        recycler.addItemDecoration(new ItemSpacingDecoration(space, space, space));
        EffectGridAdapter adapter = new EffectGridAdapter(this.getContext());
        adapter.setListener(this);
        recycler.setAdapter(adapter);
    }

    /**
     * Reverses setVideoInfo. It detaches both callbacks, hides the effect background, releases the
     * seek bar, and saves the covers under EFFECT before clearing the view. videoView and
     * coverContainer must not be null here.
     */
    private void releaseEffect() {
        this.videoView.setPlayTimeListener((VideoImageShowView.PlayTimeListener)null);
        this.videoView.setBarCommonCallback((VideoImageShowView.BarCommonCallback)null);
        this.videoView.setEffectBackVisibility(View.GONE);
        if(this.seekBar != null) {
            this.seekBar.release();
        }
        this.coverContainer.addMaterialCovers(this.coverView.getCovers(), EffectType.EFFECT, true);
        this.coverView.clearCovers();
        this.removeCallbacks(this.progressRunnable);
    }

    private void showTip() {
        // The 'tip_key_effect' flag is set right after the tip is added, so the tip appears once.
        // If fullTool is not set yet, setFullTool checks again later.
        if(!TipPreferences.isShown(this.getContext(), "tip_key_effect") && this.fullTool != null) {
            ToolTip tip = new ToolTip(this.getContext());
            tip.setResource(BitmapUtil.getImageFromAssets(this.getContext().getResources(), "particle/glitch_1.jpg"));
            this.fullTool.addView(tip);
            TipPreferences.setShown(this.getContext(), "tip_key_effect");
        }

    }

    public void setSeekBarFraction(int progressMs, int totalMs) {
        if(this.seekBar != null) {
            // The position is a float fraction, so 3000 of 12000 ms gives 0.25; a total of 0 gives
            // infinity or NaN.
            this.seekBar.setSeekBarPosition((float)progressMs / (float)totalMs);
        }

    }

    @Override
    protected void initLayout(Context context) {
        // The layout is inflated first because the lookups, the recycler setup and bindButtons all
        // need its views.
        LayoutInflater.from(context).inflate(R.layout.widget_effect_opbar2, this, true);
        this.seekBar = this.findViewById(R.id.seek_bar);
        this.coverView = this.findViewById(R.id.cover_view);
        this.initRecycler();
        this.bindButtons();
    }

    @Override
    public void onEffectSelected(SpecialEffectRes res) {
        // Without a video view or a chosen effect, nothing happens.
        if(this.videoView != null && res != null) {
            // The effect background is shown when the first cover is added.
            if(this.coverView.getCovers().size() == 0) {
                this.videoView.setEffectBackVisibility(View.VISIBLE);
            }

            if(!this.videoView.isPlaying()) {
                this.videoView.resume();
            }

            // The cover starts and ends at the current play fraction, so it has zero length until
            // progressRunnable extends it.
            this.currentCover = new ColorCoverView.CoverItem(this.getRandomColor());
            this.currentCover.start = (float)this.videoView.getCurPlayMs() * 1.0F / (float)this.videoView.getTotalTimeMs();
            this.currentCover.end = this.currentCover.start;
            if(this.coverView != null) {
                this.coverView.addCover(this.currentCover);
                this.coverView.invalidate();
            }

            this.post(this.progressRunnable);
            // The chain gets copyRes() of the selection, with its own start position, rather than
            // res itself.
            this.effectRes = res.copyRes();
            this.effectRes.setStartShowPosition((float)this.videoView.getCurPlayMs() * 1.0F / (float)this.videoView.getTotalTimeMs());
            if(this.effectManager != null) {
                this.effectManager.addEffect(this.effectRes);
            }

            // The video is muted before playback continues. The second resume repeats the earlier
            // check after the effect has been added.
            this.videoView.mute();
            if(!this.videoView.isPlaying()) {
                this.videoView.resume();
            }

            Analytics.logEvent(this.getContext(), "Magic", "Effect", res.getName());
        }
    }

    @Override
    public void onPlayTime(int currentMs) {
        if(this.videoView != null && this.videoView.getInputOperator() != null) {
            int totalTime = this.videoView.getInputOperator().computeDuration();
            // A seek-bar update is posted with the current time and the total from
            // computeDuration, not getTotalTimeMs.
            this.post(new EffectSeekTask(this, currentMs, totalTime));
            // The end counts as reached within 200 ms of the total; for example, a total of 10000
            // and currentMs of 9850 gives end. Leaving that window clears effectEnded, so a later
            // run to the end can close another effect.
            boolean end = currentMs + 200 >= totalTime;
            if(!end && this.effectEnded) {
                this.effectEnded = false;
            }

            // The open effect is closed once per arrival at the end: its end is set to 1.0,
            // updates stop, and endRunnable is posted.
            if(this.effectRes != null && end && !this.effectEnded) {
                this.effectRes.setEndShowPosition(1.0F);
                this.effectRes = null;
                this.removeCallbacks(this.progressRunnable);
                this.post(this.endRunnable);
                this.effectEnded = true;
            }
        }

    }

    @Override
    public void onSelectionCleared() {
        float realEnd;
        // A cover still at zero length, because the selection was cleared before any update, gets
        // 0.02 added so it stays visible.
        if(this.coverView != null && this.currentCover != null && this.currentCover.start == this.currentCover.end) {
            realEnd = this.currentCover.start + 0.02F;
            this.currentCover.end = realEnd;
            this.coverView.invalidate();
        }

        this.removeCallbacks(this.progressRunnable);
        this.currentCover = null;
        if(this.effectRes != null) {
            // The open effect ends at the current play fraction and is then dropped.
            realEnd = (float)this.videoView.getCurPlayMs() * 1.0F / (float)this.videoView.getTotalTimeMs();
            this.effectRes.setEndShowPosition(realEnd);
            this.effectRes = null;
        }

        if(this.videoView != null) {
            this.videoView.pause();
        }

    }

    @Override
    public void refresh() {
        if(this.coverView != null) {
            this.coverView.invalidate();
        }

    }

    /**
     * Undo removes the last cover and, if the chain's last entry is not null, the last effect. The
     * background is hidden once no covers remain.
     */
    @Override
    public void onBarCommon() {
        if(this.videoView != null) {
            if(this.coverView != null && this.coverView.getCovers().size() > 0) {
                this.coverView.removeLastCover();
                if(this.coverView.getCovers().size() <= 0) {
                    this.videoView.setEffectBackVisibility(View.GONE);
                }
            }

            if(this.videoView != null && this.effectManager != null) {
                if(this.effectManager.getEffect(this.effectManager.size() - 1) != null) {
                    this.effectManager.removeLastEffect();
                }
            }
        }

    }

    @Override
    protected String getTile() {
        return this.getContext().getString(R.string.effect);
    }

    /**
     * Pausing and exiting do the same thing: hide the bar and release the effect state.
     */
    @Override
    protected void onPause() {
        this.hideWithAnimation();
        this.releaseEffect();
    }

    @Override
    protected void onExit() {
        this.hideWithAnimation();
        this.releaseEffect();
    }

    /**
     * Replaces whatever covers the view holds with those stored under EFFECT. Nothing is added if
     * the store has none.
     */
    public void setCoverContainer(CoverStore coverContainer) {
        this.coverContainer = coverContainer;
        if(this.coverView != null) {
            this.coverView.clearCovers();
            List<ColorCoverView.CoverItem> covers = this.coverContainer.getMaterialCovers(EffectType.EFFECT);
            if(covers != null) {
                for(ColorCoverView.CoverItem cover : covers) {
                    this.coverView.addCover(cover);
                }
            }
        }

    }

    public void setDefaultSeekBallPosition(float seekBallPosition) {
        if(this.seekBar != null) {
            this.seekBar.setSeekBarPosition(seekBallPosition);
        }

    }

    public void setFullTool(FrameLayout fullTool) {
        // Setting the container is what shows the first-use tip.
        this.fullTool = fullTool;
        this.showTip();
    }

    public void setVideoInfo(VideoImageShowView currentVideoInfo) {
        this.videoView = currentVideoInfo;
        // The callbacks are registered only when the video has an input operator and the seek bar
        // exists; otherwise the view is only stored.
        if(currentVideoInfo != null && currentVideoInfo.getInputOperator() != null && this.seekBar != null) {
            this.videoView.setPlayTimeListener(this);
            this.videoView.setBarCommonCallback(this);
            this.seekBar.setActionListener(this.seekListener);
            this.seekBar.setVisibleListener(this);
            if(this.coverView != null && this.coverView.getCovers().size() > 0) {
                currentVideoInfo.setEffectBackVisibility(View.VISIBLE);
            }

            this.seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(currentVideoInfo.getInputOperator()), currentVideoInfo.getTotalTimeMs());
            // The chain is reused from the video, or created and installed there, so this bar and
            // the view edit the same chain.
            this.effectManager = currentVideoInfo.getSpecialEffectShowManager();
            if(this.effectManager == null) {
                this.effectManager = new EffectChain();
                currentVideoInfo.setSpecialEffectShowManager(this.effectManager);
            }

        }
    }
}
