/*
 * Image-duration panel: a seek bar picks one display time that applyDurationToInputs writes to
 * every type-1 input resource of the slideshow. The labels show that time and the resulting total
 * length. setVideoInfo starts from the current longest type-1 duration and keeps it in
 * minDurationMs. onPause writes that value back to all type-1 inputs, while onExit keeps whatever
 * was last applied. Both then clear the player's callbacks and hide the panel.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.List;

public class TimeOpBar extends NormalOpBar {
  private TextView stepLabel;

  private FrameLayout fullTool;

  private VideoImageShowView videoView;
  private TextView timeLabel;
  private TextView startTimeLabel;
  private TextView endTimeLabel;
  private TextView midLabel;
  private TextView maxLabel;
  private SeekBar seekBar;
  private int minDurationMs = 3000;
  int progressMs = 3000;
  int stepMs = 100;
  private int midMs = 5000;
  int maxMs = 10000;
  private int maxProgress = 100;

  public TimeOpBar(Context context) {
    super(context);
  }

  public TimeOpBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TimeOpBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 更新图片资源的播放时长，并刷新预览视图
   */
  final void applyDurationToInputs(int durationMs) {
    // Sets every type-1 resource to durationMs, then runs the operator's pending tasks. It then
    // seeks to the transition-in length and resumes, so the preview plays again from just after
    // the opening transition. It does nothing without a view or an operator.
    if (videoView != null) {
      SlideShowManager ssm = videoView.getInputOperator();
      if (ssm != null) {
        List<InputRes> list = ssm.getResources();
        if (list != null) {
          for (InputRes res : list) {
            if (res != null && res.type == 1) {
              res.durationMs = durationMs;
            }
          }
        }
        ssm.runPendingTasks();
        int defaultTransitionMs = videoView.getInputOperator().getTransitionInLength();
        videoView.seekTo(defaultTransitionMs, false);
        videoView.resume();
      }
    }
  }

  /**
   * 更新分钟显示时间文本
   */
  private void updateTimeLabel(int progress) {
    // Formats ms as 00:SS.t with tenths truncated: 3450 gives 00:03.4 and 800 gives 00:00.8.
    // Minutes stay 00, so values of 60000 or more put 60 or more in the seconds field.
    StringBuilder sb = new StringBuilder();
    sb.append("00:");
    int r = progress % 1000;
    if (progress < 1000) {
      sb.append("00.");
    } else {
      int seconds = (progress - r) / 1000;
      if (seconds < 10) {
        sb.append(0);
      }
      sb.append(seconds);
      sb.append(".");
    }
    sb.append(r / 100);
    timeLabel.setText(sb.toString());
  }

  /**
   * Refreshes both the duration label and the projected total for the same ms value.
   */
  final void refreshTimeDisplay(int progress) {
    updateTimeLabel(progress);
    updateTotalTime(progress);
  }

  /**
   * Restores the scale constants; progressMs is not among them.
   */
  private void resetDefaults() {
    minDurationMs = 3000;
    stepMs = 100;
    midMs = 5000;
    maxMs = 10000;
    maxProgress = 100;
  }

  /**
   * videoView is used without a check, so setVideoInfo must have run first.
   */
  private void releaseCallbacks() {
    videoView.setPlayTimeListener(null);
    videoView.setBarCommonCallback(null);
  }

  @Override protected void initLayout(Context context) {
    resetDefaults();
    inflate(context, R.layout.main_enlargebar_container, this);
    seekBar = findViewById(R.id.timePickerSeekBar);
    // With 100 steps of stepMs 100, the bar covers 0 to maxMs, 10000 ms.
    seekBar.setMax(maxProgress);
    stepLabel = findViewById(R.id.step);
    maxLabel = findViewById(R.id.tvTimeMax);
    midLabel = findViewById(R.id.tvTimeMid);
    timeLabel = findViewById(R.id.tvTime);
    startTimeLabel = findViewById(R.id.footstartime);
    endTimeLabel = findViewById(R.id.footendtime);

    // The labels follow from the constants: stepMs 100 gives 0.1s, maxMs 10000 gives 10s and midMs
    // 5000 gives 5s.
    stepLabel.setText(String.valueOf(stepMs / 1000f) + "s");
    maxLabel.setText(String.valueOf(maxMs / 1000) + "s");
    midLabel.setText(String.valueOf(midMs / 1000) + "s");
    startTimeLabel.setText("00:00");
    endTimeLabel.setText("00:00");

    seekBar.setOnSeekBarChangeListener(new TimeSeekListener(this));

    updateTimeLabel(progressMs);
    bindButtons();
  }

  /**
   * Each type-1 resource adds dur plus its transition time, and the sum is shown as MM:SS. Three
   * images at 3000 ms with 500 ms transitions give 10500, shown as 00:10. Without a view, operator
   * or list, the total is 00:00.
   */
  public void updateTotalTime(int dur) {
    int totalTime = 0;
    if (videoView != null) {
      SlideShowManager ssm = videoView.getInputOperator();
      if (ssm != null) {
        List<InputRes> list = ssm.getResources();
        if (list != null) {
          for (InputRes r : list) {
            if (r != null && r.type == 1) {
              totalTime += (dur + r.getTransTime());
            }
          }
        }
      }
    }
    endTimeLabel.setText(String.format("%02d:%02d", totalTime / 1000 / 60, totalTime / 1000 % 60));
  }

  @Override protected String getTile() {
    return getContext().getResources().getString(R.string.image_duration);
  }

  /**
   * Puts the durations back to the value captured in setVideoInfo before detaching.
   */
  @Override protected void onPause() {
    applyDurationToInputs(minDurationMs);
    releaseCallbacks();
    hideWithAnimation();
  }

  @Override protected void onExit() {
    releaseCallbacks();
    hideWithAnimation();
  }

  public void setFullTool(FrameLayout fullTool) {
    this.fullTool = fullTool;
  }

  public void setVideoInfo(VideoImageShowView videoView) {
    this.videoView = videoView;
    if (this.videoView != null && this.videoView.getInputOperator() != null) {
      List<InputRes> list = videoView.getInputOperator().getResources();
      if (list != null) {
        // Starts from 0, not the 3000 ms default, so cancel restores times set below 3 s.
        minDurationMs = 0;
        for (InputRes res : list) {
          if (res != null && res.type == 1) {
            // minDurationMs ends as the longest type-1 duration.
            if (minDurationMs < res.durationMs) {
              minDurationMs = res.durationMs;
            }
          }
        }
      }
      // Converts ms to bar units by dividing by maxMs / stepMs, which is 100, so a longest
      // duration of 3000 gives progress 30 of 100.
      progressMs = minDurationMs;
      updateTimeLabel(progressMs);
      seekBar.setProgress(progressMs / (maxMs / stepMs));

      // The end label here takes the operator's own recomputed total, not the per-resource sum
      // from updateTotalTime.
      int totalTime = videoView.getInputOperator().updateTotalDuration();
      int totalSeconds = totalTime / 1000;
      endTimeLabel.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
    }
  }
}
