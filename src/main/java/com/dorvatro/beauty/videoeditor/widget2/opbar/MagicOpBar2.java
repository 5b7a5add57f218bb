/*
 * Lets the user draw a second kind of magic-brush particle track on a playing video, titled with
 * magic_finger1, and stores its seek-bar covers under MAGIC. setVideoInfo registers the bar on the
 * video view. A gallery pick passes the MagicBean to the shared TrackFilterManager. startTrack,
 * addTrackSegment and endTrack build a ParticleTrack and a colored cover while playback runs.
 * endTrack records in sameDirection whether the hold was a single-segment tap, and the next
 * startTrack passes that to clearEmitter before updateTracks. onPlayTime moves the seek bar and
 * closes an open track near the end. onExit and onPause call release, which needs setVideoInfo and
 * setCoverContainer to have run first.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.EffectAdapter;
import com.dorvatro.beauty.videoeditor.adapter.MagicOpAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.animation.TipPreferences;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.MagicEffectSizeBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget.tips.MagicTipOne;
import com.dorvatro.beauty.videoeditor.widget.tips.MagicTipTwo;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.List;

import org.galmerix.lib.resource.ResourceLoader;
import org.galmerix.lib.util.ScreenUtil;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;
import org.cynefen.lib.filter.gpu.video.GPUVideoView;

public class MagicOpBar2 extends NormalOpBar implements VideoImageShowView.PlayTimeListener,
        GPUVideoView.OnFingerClickListener, VideoImageShowView.MagicOpListener, PreViewSeekBar2.VisibleListener, MagicEffectSizeBar.EffectSizeListener,
        VideoImageShowView.BarCommonCallback, MagicTipOne.DismissListener {

    /**
     * Set by setVideoInfo. release, onBarCommon and the seek and gallery listeners use it with no
     * null check, so setVideoInfo must run before them.
     */
    VideoImageShowView videoView;

    /**
     * Track of the current hold: created in startTrack, grown by addTrackSegment and nulled in
     * endTrack.
     */
    ParticleTrack particleTrack;

    ColorCoverView coverView;

    /**
     * Timeline mark of the current hold. Its start and end are fractions of total play time
     * between 0 and 1.
     */
    ColorCoverView.CoverItem coverEntry;

    /**
     * Size ratio copied into each new track and shown by the size bar. setScalar keeps it within 0
     * to 1.
     */
    float scalar = 0.5f;

    private FrameLayout fullTool;

    /**
     * Source of stored MAGIC covers in setCoverContainer and their destination in release.
     */
    private CoverStore coverContainer;

    private PreViewSeekBar2 seekBar;
    private MagicEffectSizeBar effectSizeBar;
    /**
     * Maps progress onto the current duration, for example 0.25 of 8000 ms seeks to 2000 ms.
     */
    private PreViewSeekBar2.SeekActionListener seekBarListener = new PreViewSeekBar2.SeekActionListener() {
        @Override
        public void onProgressChanged(float progress, boolean fromUser) {
            final int duration = videoView.getInputOperator().updateTotalDuration();
            final int position = Math.round(duration * progress);
            videoView.seekTo(position);
            // The finger was lifted: playback goes on from there.
            if (fromUser) videoView.resume();
        }

        @Override
        public void onSeekStart() {

        }
    };


    /**
     * Null until the first gallery pick; every new ParticleTrack is built from it.
     */
    MagicBean magicBean;

    /**
     * Lets the near-end branch of onPlayTime run once per entry into the last 200 ms. It is reset
     * when play time is earlier again.
     */
    boolean trackEnded = false;
    /**
     * Kept as a field so that clearAdapter can call refreshMagics on it.
     */
    private MagicOpAdapter adapter;
    /**
     * Set by endTrack: true after a hold with exactly one segment, false after any other.
     * startTrack reads it to pick the clearEmitter argument. It starts false.
     */
    private boolean sameDirection = false;

    /**
     * Float division, for example 6 of 24 gives 0.25. A total of 0 gives an infinite or NaN
     * position.
     */
    public void setProgress(int process, int total) {
        if (seekBar != null) {
            float value = (float) process / (float) total;
            seekBar.setSeekBarPosition(value);
        }
    }

    public MagicOpBar2(Context context) {
        super(context);
    }

    public MagicOpBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicOpBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initLayout(Context context) {
        // The seek bar, gallery and cover view below are all looked up in this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.op_bar_magic, this, true);
        seekBar = (PreViewSeekBar2) findViewById(R.id.seekbar);

        RecyclerView gallery = (RecyclerView) findViewById(R.id.gallery_list);
        gallery.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 15 dp in pixels, used for every spacing argument of the decoration.
        int spacing = ScreenUtil.dip2px(getContext(), 15f);
        gallery.addItemDecoration(new ItemSpacingDecoration(spacing, spacing, spacing));
        adapter = new MagicOpAdapter(getContext());
        adapter.setListener(new MagicOpAdapter.MagicSelectListener() {
            @Override
            public void onMagicSelected(MagicBean bean) {
                magicBean = bean;
                // Skipped before setVideoInfo installs a manager; magicBean still keeps the pick
                // for later tracks.
                if (videoView.getMagicFingerManager() != null) {
                    videoView.getMagicFingerManager().setBean(magicBean);
                }
                // A picked magic's size can be set, as in the v1 bar (MagicSelectHandler).
                videoView.setButtonsVisibility(View.VISIBLE, View.VISIBLE);
                showMagicTip();

            }
        });
        gallery.setAdapter(adapter);
        coverView = (ColorCoverView) findViewById(R.id.color_cover_view);
        bindButtons();
    }


    @Override
    protected void onExit() {
        // onExit and onPause both release state, then hide the bar.
        release();
        hideWithAnimation();
    }

    @Override
    protected void onPause() {
        release();
        hideWithAnimation();
    }

    /**
     * Detaches this bar from the video view, unpauses rendering and starts playback, saves the
     * covers, hides the buttons and cancels both periodic runnables.
     */
    private void release() {
        videoView.removePlayTimeListener(this);
        videoView.setBarCommonCallback(null);
        if (seekBar != null)
            seekBar.release();
        videoView.setRenderPaused(false);
        videoView.play();
        videoView.setOnFingerClickListener(null);
        // Covers are saved under MAGIC before clearCovers empties the view.
        coverContainer.addMaterialCovers(coverView.getCovers(), EffectAdapter.EffectType.MAGIC, true);
        coverView.clearCovers();
        videoView.setButtonsVisibility(View.GONE, View.GONE);
        removeCallbacks(trackRunnable);
        removeCallbacks(progressRunnable);
        if (effectSizeBar != null && effectSizeBar.getVisibility() == View.VISIBLE) {
            effectSizeBar.hide();
        }

    }

    /**
     * Adds the first tip once per key tip_key_magic and only with a container from setFullTool.
     * The tip's dismissal leads to onDismiss.
     */
    final void showMagicTip() {
        if (!TipPreferences.isShown(getContext(), "tip_key_magic") && fullTool != null) {
            MagicTipOne tip = new MagicTipOne(getContext());
            tip.setListener(this);
            fullTool.addView(tip);
            TipPreferences.setShown(getContext(), "tip_key_magic");
        }
    }


    @Override
    protected void onTouchDown() {
        super.onTouchDown();
        // A touch on the bar closes an open size bar.
        if (effectSizeBar != null && effectSizeBar.getVisibility() == View.VISIBLE) {
            effectSizeBar.hide();
        }
    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.magic_finger1);
    }

    @Override
    public void setScalar(float scalar) {
        // Out-of-range values are ignored and the old scalar stays.
        if (scalar >= 0 && scalar <= 1)
            this.scalar = scalar;
    }

    /**
     * Called on finger down. It builds a track at the current play time, queues it for the
     * manager, adds a zero-width cover at that time, and starts the 250 ms track timer and the 100
     * ms cover timer.
     */
    @Override
    public void startTrack(float x, float y) {
        if (videoView != null) {
            particleTrack = new ParticleTrack(magicBean);
            // The ratio is set once per track here.
            particleTrack.setRatio(scalar);
            particleTrack.startTime = videoView.getCurPlayMs();
            // Resumes paused playback so the hold spans play time.
            if (!videoView.isPlaying()) {
                videoView.resume();
            }
            // The first segment has equal start and end points; endTrack nudges it when the hold
            // is a tap.
            particleTrack.addTrack(new ParticleTrack.Track(new PointF(x, y), new PointF(x, y), videoView.getCurPlayMs()));
            // The two posted tasks differ only in the clearEmitter argument, which follows
            // sameDirection from the previous hold; both pass true to updateTracks.
            if (sameDirection)
                videoView.getInputOperator().post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.getMagicFingerManager().clearEmitter(true);
                        videoView.getMagicFingerManager().updateTracks(particleTrack, true);
                    }
                });
            else videoView.getInputOperator().post(new Runnable() {
                @Override
                public void run() {
                    videoView.getMagicFingerManager().clearEmitter(false);
                    videoView.getMagicFingerManager().updateTracks(particleTrack, true);

                }
            });
            // runPendingTasks is called on the input operator right after the post.
            videoView.getInputOperator().runPendingTasks();

            // Example: starting at 1500 ms of a 6000 ms video puts both cover bounds at 0.25.
            coverEntry = new ColorCoverView.CoverItem(getRandomColor());
            // Cover bounds are fractions of the total: 3000 ms into a 12000 ms video gives 0.25.
            // The end starts at the start and follows the hold (progressRunnable).
            coverEntry.start = videoView.getCurPlayMs() * 1.0f / videoView.getTotalTimeMs();
            coverEntry.end = coverEntry.start;
            if (coverView != null) {
                coverView.addCover(coverEntry);
                coverView.invalidate();
            }
            // Both run at once, then reschedule themselves until removed in endTrack, onPlayTime
            // or release.
            post(trackRunnable);
            post(progressRunnable);
            if (effectSizeBar != null && effectSizeBar.getVisibility() == View.VISIBLE) {
                effectSizeBar.hide();
            }
        }
    }

    /**
     * Every 250 ms while a hold lasts, passes the current track to addTracks.
     */
    Runnable trackRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                videoView.getMagicFingerManager().addTracks(particleTrack);
            }

            postDelayed(this, 250);

        }
    };

    /**
     * Posted by onPlayTime for a hold still open near the end. It only stops the manager's track;
     * the cover's end is not changed here.
     */
    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                videoView.getMagicFingerManager().stopTrack();
            }
        }
    };

    /**
     * The held magic's mark follows the play time every 100 ms, as the v1 bar's ProgressTickTask
     * grows it, until endTrack, release or the near-end check (which ends it with finishRunnable).
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverEntry != null) {
                // Example: 3000 of 6000 ms gives 0.5. The end moves only at or after the start, so
                // a seek to before the start leaves it unchanged.
                float playTime = videoView.getCurPlayMs() * 1.0f / videoView.getTotalTimeMs();
                if (coverEntry.start <= playTime) {
                    coverEntry.end = playTime;
                }
            }
            // Redraws each tick even when no hold is open.
            coverView.invalidate();
            postDelayed(this, 100);
        }
    };

    /**
     * Built with this bar and posted by onPlayTime right after endRunnable when a hold is still
     * open near the end.
     */
    Runnable finishRunnable = new MagicProgressFinisher(this);

    /**
     * Adds a segment from the previous to the current point, stamped with the play time. Without
     * an open track it only resumes playback.
     */
    @Override
    public void addTrackSegment(float x, float y, float lastX, float lastY) {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                videoView.resume();
            }
            if (particleTrack != null) {
                particleTrack.addTrack(new ParticleTrack.Track(new PointF(x, y), new PointF(lastX, lastY), videoView.getCurPlayMs()));
            }
        }
    }

    @Override
    public void endTrack() {
        // A duration of 0 marks a track not yet closed. It may already have been closed at the
        // total duration in onPlayTime.
        if (particleTrack != null && particleTrack.duration == 0) {
            // Example: started at 1000, lifted at 1800, gives a duration of 800 ms.
            particleTrack.duration = videoView.getCurPlayMs() - particleTrack.startTime;
        }
        // Keep a visible cover segment even for a very short touch
        if (coverView != null && coverEntry.start == coverEntry.end) {
            // On a 6000 ms video, 0.02 widens the mark by 120 ms.
            coverEntry.end += 0.02f;
            coverView.invalidate();
        }

        // A tap gives a track without direction, so nudge its point
        if (particleTrack != null && particleTrack.getTrackCount() == 1) {
            // Exactly one segment counts as a tap. Its lastPoint is moved 0.01 in x and y in
            // place, on the PointF the track holds.
            PointF lastPoint = particleTrack.getTracks().get(0).lastPoint;
            lastPoint.x += 0.01f;
            lastPoint.y += 0.01f;
            // The next startTrack then passes true to clearEmitter; any hold with more segments
            // resets this to false.
            sameDirection = true;
        } else {
            sameDirection = false;
        }
        // Stops both timers. With particleTrack null, addTrackSegment does nothing until the next
        // startTrack.
        removeCallbacks(trackRunnable);
        removeCallbacks(progressRunnable);

        particleTrack = null;
        coverEntry = null;
    }

    public void setDefaultSeekBallPosition(float progress) {
        if (seekBar != null)
            seekBar.setSeekBarPosition(progress);
    }


    /**
     * Posts the seek-bar update to this view's thread, then checks whether ms lies within 200 ms
     * of the total.
     */
    @Override
    public void onPlayTime(final int ms) {
        if (videoView != null && videoView.getInputOperator() != null) {
            final int total = videoView.getInputOperator().updateTotalDuration();
            post(new Runnable() {
                @Override
                public void run() {
                    if (seekBar != null)
                        seekBar.setSeekBarPosition(1.0f * ms / total);
                }
            });
            // Example: a total of 8000 with ms 7850 gives 8050, so cur is true; ms 7700 gives
            // 7900, so it is false.
            boolean cur = ms + 200 >= total;
            if (!cur && trackEnded) {
                trackEnded = false;
            }
            if (cur && !trackEnded) {
                // duration stays 0 while the finger is down. If playback reaches the end first,
                // the track is closed at the total duration, and endTrack keeps that value.
                if (particleTrack != null && particleTrack.duration == 0) {
                    // Example: a track started at 5000 in an 8000 ms video gets a duration of
                    // 3000.
                    particleTrack.duration = total - particleTrack.startTime;
                    removeCallbacks(trackRunnable);
                    removeCallbacks(progressRunnable);
                    post(endRunnable);
                    // Posted after endRunnable, so on this view's thread it runs after the manager
                    // track is stopped.
                    post(finishRunnable);

                }
                // Set even without an open track, so the window is handled once until play time
                // leaves it.
                trackEnded = true;
            }
        }

    }

    @Override
    public void refresh() {
        if (coverView != null)
            coverView.invalidate();
    }

    @Override
    public void onBarCommon() {
        // Acts only when the manager holds tracks. It then calls undoLastMagicStroke and removes the
        // newest cover.
        if (videoView.getMagicFingerManager() != null && videoView.getMagicFingerManager().getTrackCount() > 0) {
            if (videoView != null && coverView != null) {
                videoView.undoLastMagicStroke();
                coverView.removeLastCover();
            }
        }
    }

    /**
     * Loads the stored MAGIC covers into the view; with no stored list the view stays empty.
     * release writes back into the same container.
     */
    public void setCoverContainer(CoverStore coverContainer) {
        this.coverContainer = coverContainer;
        if (coverView != null) {
            coverView.clearCovers();
            List<ColorCoverView.CoverItem> items = coverContainer.getMaterialCovers(EffectAdapter.EffectType.MAGIC);

            if (items == null) {
                return;
            }

            for (ColorCoverView.CoverItem item : items) {
                coverView.addCover(item);
            }
        }
    }

    public void setFullTool(FrameLayout fullTool) {
        this.fullTool = fullTool;
    }

    public void setVideoInfo(VideoImageShowView videoView) {

        // Stored before the checks, so it is kept even on the early return. Without an input
        // operator or seek bar nothing is wired.
        this.videoView = videoView;
        if (this.videoView == null || this.videoView.getInputOperator() == null || seekBar == null)
            return;
        // Installs the TrackFilterManager.getInstance manager only when the view has none.
        if (videoView.getMagicFingerManager() == null) {
            TrackFilterManager manager = TrackFilterManager.getInstance();
            videoView.setMagicFingerManager(manager);
        }

        videoView.setPlayTimeListener(this);
        videoView.setOnFingerClickListener(this);
        // The second button stays hidden until a gallery pick shows both.
        videoView.setButtonsVisibility(View.VISIBLE, View.GONE);
        videoView.setMagicOpListener(this);
        videoView.setBarCommonCallback(this);
        seekBar.setActionListener(seekBarListener);
        seekBar.setVisibleListener(this);
        seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(videoView.getInputOperator()), videoView.getTotalTimeMs());


    }

    /**
     * Finds the size bar in the video view on first use and registers this bar on it. It then
     * pushes the current scalar and toggles visibility.
     */
    @Override
    public void onMagicOp() {
        if (videoView != null) {
            if (effectSizeBar == null) {
                effectSizeBar = (MagicEffectSizeBar) videoView.findViewById(R.id.effect_size_bar);
                effectSizeBar.setEffectSizeBarListener(this);
            }
            if (effectSizeBar != null) {
                effectSizeBar.setSeekbarScalar(scalar);
                if (effectSizeBar.getVisibility() == View.VISIBLE) {
                    effectSizeBar.hide();
                } else {
                    effectSizeBar.show();
                }
            }
        }
    }

    /**
     * Adds the second tip after the first is dismissed. A MagicRes tip is loaded through Resources
     * when resType is 0 and through the Context otherwise; other beans get no resource.
     */
    @Override
    public void onDismiss() {
        if (fullTool != null) {
            MagicTipTwo tip = new MagicTipTwo(getContext());
            if (magicBean instanceof MagicRes) {
                tip.setResource(((MagicRes) magicBean).resType == 0 ?
                        ResourceLoader.load(getContext().getResources(), ((MagicRes) magicBean).tip)
                        : ResourceLoader.load(getContext(), ((MagicRes) magicBean).tip));
            }

            fullTool.addView(tip);
        }
    }

    /**
     * Calls refreshMagics on the gallery adapter; does nothing before initLayout has created it.
     */
    public void clearAdapter() {
        if (adapter != null)
            adapter.refreshMagics();
    }
}
