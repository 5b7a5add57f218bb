/*
 * Hosts the main editing toolbar over a VideoImageShowView: a horizontal category list whose
 * clicks go to FunctionClickHandler, a preview seek bar kept in step with play time, and one
 * CoverStore shared with the tool bars it opens. Each show*Bar method builds a tool bar and hands
 * it the video; every bar except the music bar also gets the shared covers. When the video is
 * paused, the bar gets the current seek position, and it then slides in over this view inside the
 * parent. Sticker deletions remove the sticker from the video's timeline and from the cover store,
 * and releaseEditors frees the effect and sticker managers. setVideoInfo must be given a video
 * with an input operator before play-time and sticker events reach this bar.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.slideshow.control.StickerManager;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.dorvatro.beauty.videoeditor.widget2.StickerOpBar3;
import com.dorvatro.beauty.videoeditor.widget2.opbar.MagicFingerOpBar;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;

public class VideoMainOpBar extends RelativeLayout implements VideoImageShowView.PlayTimeListener, StickerManager.StickerListener {

    VideoImageShowView videoView;
    StickerOpBar3.AddClickListener addClickListener;
    PreViewSeekBar seekBar;
    StickerOpBar3 stickerBar;


    /**
     * Passed to the finger, magic and music bars.
     */
    FrameLayout fullTool;

    private CoverStore coverContainer;


    private PreViewSeekBar.SeekActionListener seekBarListener = new VideoSeekListener(this);

    /**
     * A single list created here, handed to every filter bar and also returned by
     * getFunctionFilterHelpers.
     */
    private List<FunctionFilterHelper> functionFilterHelpers = new ArrayList<>();


    private CategoryAdapter.OnCategoryClickListener functionListener = new FunctionClickHandler(this);


    public VideoMainOpBar(Context context) {
        super(context);
        initView(context);
    }

    public VideoMainOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoMainOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors run this. The CoverStore created here lives as long as this bar, so
     * covers outlast each tool bar that is opened and closed.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vs_toolbox_v2_main, this, true);
        seekBar = (PreViewSeekBar) findViewById(R.id.seek_bar);
        if (null != seekBar) {
            seekBar.setActionListener(seekBarListener);
        }


        RecyclerView functionList = (RecyclerView) findViewById(R.id.functions_list);
        functionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        CategoryAdapter ca = new CategoryAdapter(context);
        ca.setOnCategoryClickListener(functionListener);
        functionList.setAdapter(ca);

        this.coverContainer = new CoverStore();
    }

    void addBarView(View v) {
        // Without a parent, the new bar is never added. It is added to this view's parent at full
        // size and slides up from this view's height to 0 over 300 ms; with a height of 200 it
        // starts 200 px lower.
        if (getParent() != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getParent()).addView(v, lp);

            Animation animation = new TranslateAnimation(0,
                    0, getHeight(), 0);
            animation.setDuration(300);
            v.startAnimation(animation);
        }
    }


    final void showEffectBar() {
        EffectOpBar effectBar = new EffectOpBar(getContext());
        effectBar.setCoverContainer(coverContainer);
        effectBar.setVideoInfo(videoView);
        // The setup runnable is posted on the effect bar before the bar is added to the parent,
        // and runs 500 ms later.
        effectBar.postDelayed(new EffectToolRunnable(this, effectBar), 500);

        // Only a paused video passes the main seek bar's position to the new bar; while the video
        // plays, no default position is set.
        if (videoView != null && !videoView.isPlaying()) {
            if (null != seekBar) {
                effectBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
            }
        }
        addBarView(effectBar);
    }

    final void showFilterBar() {
        FilterOpBar filterBar = new FilterOpBar(getContext());
        filterBar.setCoverContainer(coverContainer);
        filterBar.setVideoInfo(videoView);
        filterBar.setFunctionFilterHelpers(functionFilterHelpers);

        if (videoView != null && !videoView.isPlaying()) {
            if (null != seekBar) {
                filterBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
            }
        }

        // Filter setup is posted with 300 ms, compared with 500 ms for the effect bar.
        filterBar.postDelayed(new FilterToolRunnable(this, filterBar), 300);
        addBarView(filterBar);


    }

    final void showFingerBar() {
        MagicFingerOpBar fingerOpBar = new MagicFingerOpBar(getContext());
        fingerOpBar.setCoverContainer(coverContainer);
        fingerOpBar.setVideoInfo(videoView);
        fingerOpBar.setFullTool(fullTool);


        if (videoView != null && !videoView.isPlaying()) {
            if (null != seekBar) {
                fingerOpBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
            }
        }
        addBarView(fingerOpBar);
    }

    final void showMagicBar() {
        MagicOpBar magicOpBar = new MagicOpBar(getContext());
        magicOpBar.setCoverContainer(coverContainer);
        magicOpBar.setVideoInfo(videoView);
        magicOpBar.setFullTool(fullTool);


        if (videoView != null && !videoView.isPlaying()) {
            if (null != seekBar) {
                magicOpBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
            }
        }
        addBarView(magicOpBar);
    }

    final void showMusicBar() {
        // Uses MusicOpBar rather than MusicOpBar2, and gets no cover store.
        MusicOpBar musicBar = new MusicOpBar(getContext());
        musicBar.setVideoInfo(videoView);
        musicBar.setFullTool(fullTool);
        if (videoView != null && !videoView.isPlaying()) {
            if (null != seekBar) {
                musicBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
            }
        }
        addBarView(musicBar);
    }


    @Override
    public void onDeselected() {

    }

    @Override
    public void onDeleted(int i) {
        // Unlike StickerOpBar, no covers are redrawn here.
        if (videoView != null && videoView.getStickerManager() != null) {
            videoView.getStickerManager().removeSticker(i);
        }

        if (coverContainer != null) {
            coverContainer.removeSticker(i);
        }


    }

    public void setSeekPosition(int timeMs, int duration) {
        if (null != seekBar) {
            // Same fraction as in StickerOpBar, e.g. 5000 of 20000 gives 0.25; a duration of 0
            // gives Infinity or NaN.
            float progress = timeMs * 1f / duration;
            seekBar.setSeekBarPosition(progress);
        }
    }

    @Override
    public void onEdited() {
    }

    @Override
    public void onSelected(int position) {

    }

    /**
     * Clears all covers, then releases and detaches both managers, so a later
     * StickerOpBar.setVideoInfo creates a new timeline.
     */
    public void releaseEditors() {
        if (coverContainer != null) {
            coverContainer.clearCovers();
        }

        if (videoView != null) {
            if (videoView.getSpecialEffectShowManager() != null) {
                videoView.getSpecialEffectShowManager().release();
                videoView.setSpecialEffectShowManager(null);
            }

            if (videoView.getStickerManager() != null) {
                videoView.getStickerManager().release();
                videoView.setStickerManager(null);
            }
        }
    }

    @Override
    public void onPlayTime(final int timeMs) {
        if (videoView != null && videoView.getInputOperator() != null) {

            // The seek bar update is posted to this view's queue rather than done inline.
            post(new SeekPositionRunnable(this, timeMs));


        }
    }

    public void refreshSticker() {
        if (stickerBar != null) {
            stickerBar.refresh();
        }
    }

    /**
     * Resets the adapter of the first MagicOpBar found among the parent's children, then stops
     * looking; it hides nothing itself. Any Throwable is printed and swallowed.
     */
    public void hideMagicOpBar() {
        try {
            if (getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) getParent();
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = vg.getChildAt(i);
                    if (childAt instanceof MagicOpBar) {
                        ((MagicOpBar) childAt).resetAdapter();
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<FunctionFilterHelper> getFunctionFilterHelpers() {
        return functionFilterHelpers;
    }

    public void setAddClickListener(StickerOpBar3.AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Opens the matching tool bar directly. Categories not listed here, such as STICKER, do
     * nothing.
     */
    public void setDefaultFunction(CategoryAdapter.Category category) {
        switch (category) {
            case MUSIC:
                showMusicBar();
                break;
            case EFFECT:
                showEffectBar();
                break;
            case FILTER:
                showFilterBar();
                break;
            case FINGER:
                showFingerBar();
                break;
            case MAGIC:
                showMagicBar();
                break;
            default:
                break;
        }
    }

    public void setFullTool(FrameLayout fullTool) {
        this.fullTool = fullTool;
    }

    /**
     * Registers for play-time and sticker events only when the video, its input operator and
     * seekBar all exist, and sets the seek source only when the first input is type 0. This makes
     * the main bar the sticker listener again, replacing any sticker bar.
     */
    public void setVideoInfo(VideoImageShowView videoView) {
        this.videoView = videoView;
        if (null != this.videoView && null != videoView.getInputOperator() && null != seekBar) {
            videoView.setPlayTimeListener(this);
            videoView.setOnStickerChangedListener(this);
            InputRes resType = videoView.getInputOperator().getResAt(0);
            if (resType != null && resType.type == 0) {
                seekBar.setSource(resType.name, resType.fadeTime);


            }
        }
    }
}
