/*
 * Music picker panel for the video editor. It shows a horizontal track list and a None button, and
 * applies the chosen track to the shared VideoImageShowView as looping audio. A track arrives
 * either as a list pick (onItemAdded) or as a MusicEvent on the EventBus. The panel registers for
 * those events in initLayout and unregisters in hideWithAnimation. An event track is cached in the
 * repository under key 17 and sits at list index 1, where setupMusicList puts it back the next
 * time the list is built. Play-time callbacks move the preview seek bar, and onPause and onExit
 * both hide the panel and release the bar.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.MusicStoreAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.music2.MusicRepository;
import com.dorvatro.beauty.videoeditor.music.MusicActivity;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.widget.opbar.MusicTrimOpBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galmerix.lib.util.ScreenUtil;

public class MusicOpBar2 extends NormalOpBar implements VideoImageShowView.PlayTimeListener, MusicStoreAdapter.MusicStoreListener, View.OnClickListener {
  VideoImageShowView videoView;
  private View noneButton;
  private MusicStoreAdapter musicAdapter;

  private View noneBackground;
  private TextView noneLabel;

  /**
   * Last track chosen from the list or from a MusicEvent. It stays null until one is chosen, and
   * onDownloadEnd reads its name and duration.
   */
  private MusicEntity selectedMusic;

  private PreViewSeekBar2 seekBar;

  private FrameLayout fullTool;

  private PreViewSeekBar2.SeekActionListener seekListener = new MusicSeekListener(this);

  public MusicOpBar2(Context context) {
    super(context);
  }

  public MusicOpBar2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MusicOpBar2(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Adds the view to this panel's parent at full size and slides it up from one panel-height below
   * over 300 ms. When this panel has no parent, the view is neither added nor animated.
   */
  private void showWithAnimation(View view) {
    if (getParent() != null) {
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      ((ViewGroup) getParent()).addView(view, lp);
      TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
      animation.setDuration(300);
      view.startAnimation(animation);
    }
  }

  private void setupMusicList() {
    RecyclerView musicList = findViewById(R.id.musicList);
    musicList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    int space = ScreenUtil.dip2px(getContext(),15f);
    musicList.addItemDecoration(new ItemSpacingDecoration(space, space, space));
    // The list is the repository's tracks with the track cached under key 17 placed second: [A, B,
    // C] plus cached X gives [A, X, B, C]. With no repository tracks it is just [X]. A null
    // repository result is treated as empty.
    List<MusicEntity> musicEntities = MusicRepository.getInstance().refreshMusicList();
    List<MusicEntity> entitys = new ArrayList<>();
    if (musicEntities != null) {
      entitys.addAll(musicEntities);
    }
    MusicEntity mEntity = MusicRepository.getInstance().getMusic(17);
    if (mEntity != null ) {
      // Index 1 is only valid once the list has an element, hence the fallback to appending.
      if (entitys.size() > 0) {
        entitys.add(1, mEntity);
      } else {
        entitys.add(mEntity);
      }
    }
    musicAdapter = new MusicStoreAdapter(getContext(), entitys, musicList);
    musicAdapter.setListener(this);
    musicList.setAdapter(musicAdapter);
  }

  /**
   * Stops play-time callbacks and frees the seek bar. videoView is dereferenced directly, so
   * setVideoInfo must have run first.
   */
  private void releaseSeekBar() {
    videoView.removePlayTimeListener(this);
    if (seekBar != null) {
      seekBar.release();
    }
  }

  /**
   * Runs on the main thread, so it can touch the adapter and player views directly. Events without
   * music are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void OnMessageEvent(MusicEvent event){
    if (event != null && event.music != null){
      selectedMusic = event.music;
      // Uses the same key 17 that setupMusicList reads, and adapter index 1 to match where that
      // method places the cached track.
      MusicRepository.getInstance().cacheMusic(17,selectedMusic);
      if (musicAdapter != null) {
        musicAdapter.insertOrReplaceItem(1,event.music);
      }
      if (videoView != null) {
        // Unlike a list pick, the playback window comes from the event's startMs and endMs rather
        // than the whole track.
        videoView.setAudioRange(0, 100);
        videoView.setAudio(event.music.getUrl(), event.startMs,event.endMs);
        videoView.setCycleAudio(true);
        videoView.stop();
      }
    }
  }

  /**
   * A failure to register for events is printed and swallowed, and the panel stays usable for list
   * picks.
   */
  @Override protected void initLayout(Context context) {
    inflate(context, R.layout.main_music_container_b, this);
    seekBar = findViewById(R.id.seekBar);
    noneBackground = findViewById(R.id.sticker_none_bg);
    noneLabel = findViewById(R.id.sticker_none_txt);
    noneButton = findViewById(R.id.none);
    noneButton.setOnClickListener(this);
    setupMusicList();
    bindButtons();
    try {
      EventBus.getDefault().register(this);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the None highlight and opens MusicActivity. Any failure to start it is printed and
   * swallowed.
   */
  @Override public void onDownloadStart() {
    setNoneView(false);
    try {
      Context context = getContext();
      if (context != null) {
        Intent intent = new Intent(context, MusicActivity.class);
        context.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Slides a MusicTrimOpBar over this panel. Title and duration are filled only once a track is
   * chosen, but the video view is passed either way.
   */
  @Override public void onDownloadEnd() {
    MusicTrimOpBar trim = new MusicTrimOpBar(getContext());
    if (selectedMusic != null) {
      trim.setTitle(selectedMusic.getName());
      trim.setMusicDuration(selectedMusic.getTime());
    }
    trim.setVideoInfo(videoView);
    showWithAnimation(trim);
  }

  @Override protected String getTile() {
    return getContext().getResources().getString(R.string.music);
  }

  /**
   * onPause and onExit do the same work: hide, which also unregisters from EventBus, then release
   * the seek bar.
   */
  @Override protected void onPause() {
    hideWithAnimation();
    releaseSeekBar();
  }

  @Override protected void onExit() {
    hideWithAnimation();
    releaseSeekBar();
  }

  /**
   * Entries of type 35 play straight from their URL, and all others from the file path
   * MusicFileCache gives. The range runs from 0 to getTime() times 1000, so getTime() 30 gives 0
   * to 30000. Null entries are ignored, and each pick is logged to Analytics.
   */
  @Override public void onItemAdded(int i, MusicEntity entity) {
    if (entity == null) {
      return;
    }
    setNoneView(false);
    selectedMusic = entity;
    String path = entity.getType() == 35 ? entity.getUrl()
            : new MusicFileCache(getContext()).getMusicFilePath(entity);
    if (videoView != null) {
      videoView.setAudioRange(0, 100);
      videoView.setAudio(path, 0, entity.getTime() * 1000);
      videoView.setCycleAudio(true);
      videoView.stop();
    }
    Analytics.logEvent(getContext(), "Magic", "Music", entity.getName());
  }

  @Override public void onItemProgress(int i, MusicEntity entity, int i1, int i2) {

  }

  /**
   * Clears the list selection, highlights None and removes the audio with end -1. The range
   * becomes (100, 0), the reverse of the (0, 100) used for a pick. Nothing happens if the adapter
   * was never built.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.none) {
      if (musicAdapter != null) {
        musicAdapter.clearSelection();
        setNoneView(true);
        if (videoView != null) {
          videoView.setAudio(null, 0, -1);
          videoView.setAudioRange(100, 0);
        }
      }
    }
  }

  /**
   * Because unregistering happens here, every hide path, including onPause and onExit, ends
   * MusicEvent delivery.
   */
  @Override public void hideWithAnimation() {
    super.hideWithAnimation();
    EventBus.getDefault().unregister(this);
  }

  public void setDefaultSeekBallPosition(float progress) {
    if (seekBar != null) {
      seekBar.setSeekBarPosition(progress);
    }
  }

  public void setFullTool(FrameLayout fullTool) {
    this.fullTool = fullTool;
  }

  /**
   * Nothing changes until initLayout has found both views.
   */
  public void setNoneView(boolean selected) {
    if (noneBackground != null && noneLabel != null) {
      if (selected) {
        noneBackground.setBackgroundResource(R.drawable.black_background_round_shape1);
        noneLabel.setTextColor(0xFFFF1199);
      } else {
        noneBackground.setBackgroundResource(R.drawable.black_background_round_shape2);
        noneLabel.setTextColor(0xFF333333);
      }
    }
  }

  /**
   * Listeners and preview data are hooked up only when the view has an input operator and the seek
   * bar exists; otherwise just the reference is kept.
   */
  public void setVideoInfo(VideoImageShowView videoView) {
    this.videoView = videoView;
    if (this.videoView != null && this.videoView.getInputOperator() != null && seekBar != null) {
      videoView.setPlayTimeListener(this);
      seekBar.setActionListener(seekListener);
      seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(videoView.getInputOperator()), videoView.getTotalTimeMs());
    }
  }

  /**
   * Instead of moving the bar inside the callback, it posts a MusicSeekTask to this view's message
   * queue.
   */
  @Override public void onPlayTime(int i) {
    if (videoView != null && videoView.getInputOperator() != null) {
      this.post(new MusicSeekTask(this,i));
    }
  }
  /**
   * Sets the bar to i over t as a fraction, so 2500 of 10000 gives 0.25.
   */
  public void updateSeekPosition(int i, int t) {
    if (seekBar != null) {
      float progress = ((float) i) / ((float) t);
      seekBar.setSeekBarPosition(progress);
    }
  }
}
