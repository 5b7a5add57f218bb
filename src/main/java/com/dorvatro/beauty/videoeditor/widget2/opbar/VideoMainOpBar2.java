/*
 * Main preview bar of the editor: a playback seek bar and a horizontal effect list. It also
 * launches filter, magic-finger, magic, music or image-time panels that slide over it in the same
 * parent. Each launched panel gets the shared VideoImageShowView. Where a panel accepts them, it
 * also gets the shared CoverStore, the fullTool frame and the filter-helper list. While playback
 * is paused, the current seek position is copied to the panel too. The bar takes play-time and
 * sticker callbacks from the player, keeping the sticker manager and CoverStore in step.
 * releaseResources frees the player's effect and sticker managers.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.slideshow.control.StickerManager;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.adapter.EffectAdapter;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;
import com.dorvatro.beauty.videoeditor.widget2.StickerOpBar3;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;

public class VideoMainOpBar2 extends RelativeLayout
        implements VideoImageShowView.PlayTimeListener, StickerManager.StickerListener {

  PreViewSeekBar2 seekBar;
  VideoImageShowView videoView;
  StickerOpBar3 stickerBar;
  StickerOpBar3.AddClickListener addClickListener;
  CoverStore coverContainer;
  FrameLayout fullTool;
  /**
   * Owned here and handed to each filter panel; getFunctionFilterHelpers returns this same list
   * object.
   */
  private List<FunctionFilterHelper> filterHelpers = new ArrayList<>();
  private PreViewSeekBar2.SeekActionListener seekListener = new VideoSeekListener(this);
  private EffectAdapter.FilterItemListener filterListener = new FunctionSelectListener(this);

  public VideoMainOpBar2(Context context) {
    super(context);
    initView(context);
  }

  public VideoMainOpBar2(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public VideoMainOpBar2(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Runs from every constructor. The CoverStore created here is the one every launched panel
   * receives.
   */
  private void initView(Context context) {
    inflate(context, R.layout.main_preview_bar, this);
    seekBar = findViewById(R.id.main_seekbar);
    if (seekBar != null) {
      seekBar.setActionListener(seekListener);
    }
    RecyclerView filterListView = findViewById(R.id.main_filter);

    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    filterListView.setLayoutManager(layoutManager);

    EffectAdapter adapter = new EffectAdapter(context);
    adapter.setOnEffectSelectedListener(filterListener);
    filterListView.setAdapter(adapter);

    coverContainer = new CoverStore();
  }

  /**
   * Adds the panel to this bar's parent at full size and slides it up from one bar-height below
   * over 300 ms. When the bar has no parent, the panel is neither added nor shown.
   */
  void showWithAnimation(View view) {
    if (getParent() != null) {
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      ((ViewGroup) getParent()).addView(view, lp);
      TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
      animation.setDuration(300);
      view.startAnimation(animation);
    }
  }

  /**
   * Unlike the other panels, the filter panel gets fullTool through a SetFullToolRunnable posted
   * 300 ms later, the same length as the slide-in animation.
   */
  final void openFilterBar() {
    FilterOpBar2 filterBar = new FilterOpBar2(getContext());
    filterBar.setCoverContainer(coverContainer);
    filterBar.setVideoInfo(videoView);
    filterBar.setFunctionFilterHelpers(filterHelpers);
    // The seek position is copied only while the video is paused; during playback it is left unset
    // on the new panel.
    if (videoView != null && !videoView.isPlaying() && seekBar != null) {
      filterBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
    }
    filterBar.postDelayed(new SetFullToolRunnable(this,filterBar),300);
    showWithAnimation(filterBar);
  }

  final void openMagicFingerBar() {
    MagicFingerOpBar fingerBar = new MagicFingerOpBar(getContext());
    fingerBar.setCoverContainer(coverContainer);
    fingerBar.setVideoInfo(videoView);
    fingerBar.setFullTool(fullTool);
    if (videoView != null && !videoView.isPlaying() && seekBar != null) {
      fingerBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
    }
    showWithAnimation(fingerBar);
  }

  final void openMagicBar() {
    MagicOpBar2 magicBar = new MagicOpBar2(getContext());
    magicBar.setCoverContainer(coverContainer);
    magicBar.setVideoInfo(videoView);
    magicBar.setFullTool(fullTool);
    if (videoView != null && !videoView.isPlaying() && seekBar != null) {
      magicBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
    }
    showWithAnimation(magicBar);
  }

  final void openMusicBar() {
    MusicOpBar2 musicBar = new MusicOpBar2(getContext());
    musicBar.setVideoInfo(videoView);
    musicBar.setFullTool(fullTool);
    if (videoView != null && !videoView.isPlaying() && seekBar != null) {
      musicBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
    }
    showWithAnimation(musicBar);
  }

  /**
   * The time panel gets neither a seek position nor the CoverStore.
   */
  final void openTimeBar() {
    TimeOpBar timeBar = new TimeOpBar(getContext());
    timeBar.setVideoInfo(videoView);
    timeBar.setFullTool(fullTool);
    showWithAnimation(timeBar);
  }

  /**
   * Removes the same index from both the player's sticker manager and the CoverStore, so their
   * indices stay aligned.
   */
  @Override public void onDeleted(int index) {
    if (videoView != null && videoView.getStickerManager() != null) {
      videoView.getStickerManager().removeSticker(index);
    }
    if (coverContainer != null) {
      coverContainer.removeSticker(index);
    }
  }

  @Override public void onDeselected() {
  }

  @Override public void onEdited() {

  }

  @Override public void onSelected(int index) {

  }

  /**
   * Each manager is released and then nulled on the player, and skipped when already null, so a
   * repeat call only clears covers again.
   */
  public void releaseResources() {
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

  public void refreshSticker() {
    if (stickerBar != null) {
      stickerBar.refresh();
    }
  }

  /**
   * Scans this bar's siblings for the first MagicOpBar2 and clears its adapter. Any throwable is
   * printed and ignored.
   */
  public void refreshMagicBar() {
    try {
      if (getParent() instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) getParent();
        int count = vg.getChildCount();
        for (int i =0 ;i < count; i++) {
          View view = vg.getChildAt(i);
          if (view instanceof MagicOpBar2) {
            MagicOpBar2 opBar = (MagicOpBar2) view;
            opBar.clearAdapter();
            break;
          }
        }
      }
    }catch (Throwable e) {
      e.printStackTrace();
    }

  }

  /**
   * Sets the bar to i over t, so 1500 of 6000 gives 0.25.
   */
  public void updateSeekPosition(int i, int t) {
    if (seekBar != null) {
      float progress = ((float) i) / ((float) t);
      seekBar.setSeekBarPosition(progress);
    }
  }

  /**
   * Posts a SeekBarRunnable with the reported time to this view's queue instead of updating the
   * bar in the callback.
   */
  @Override public void onPlayTime(int i) {
    if (videoView != null && videoView.getInputOperator() != null) {
      this.post(new SeekBarRunnable(this,i));
    }
  }

  public List<FunctionFilterHelper> getFunctionFilterHelpers() {
    return filterHelpers;
  }

  public void setAddClickListener(StickerOpBar3.AddClickListener addClickListener) {
    this.addClickListener = addClickListener;
  }

  /**
   * Only FILTER, MUSIC and MAGIC open a panel; every other category does nothing.
   */
  public void setDefaultFunction(CategoryAdapter.Category type) {
    switch (type) {
      case FILTER:
        openFilterBar();
        break;
      case MUSIC:
        openMusicBar();
        break;
      case MAGIC:
        openMagicBar();
        break;
      default:
        break;
    }
  }

  public void setFullTool(FrameLayout fullTool) {
    this.fullTool = fullTool;
  }

  /**
   * Listeners and preview data are set only when the view has an input operator and the seek bar
   * exists; otherwise only the reference is stored.
   */
  public void setVideoInfo(VideoImageShowView videoView) {
    this.videoView = videoView;
    if (this.videoView != null && this.videoView.getInputOperator() != null && seekBar != null) {
      videoView.setPlayTimeListener(this);
      videoView.setOnStickerChangedListener(this);
      seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(videoView.getInputOperator()), videoView.getTotalTimeMs());
    }
  }
}
