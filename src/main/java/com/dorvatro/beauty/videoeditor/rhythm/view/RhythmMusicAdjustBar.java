/*
 * An op bar for choosing a slice of a music track. MusicClipView reports the range as fractions
 * from 0 to 1 of the track length, and the bar stores them. It positions start and end time labels
 * along the track, and on confirm converts the range to milliseconds for the AdjustListener.
 * setMusicDuration takes seconds and should be called before applyRange or onExit: at duration 0,
 * applyRange does nothing and every range counts as too short.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.widget.MusicClipView;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;

public class RhythmMusicAdjustBar extends NormalOpBar implements MusicClipView.ClipRangeListener {
    public interface AdjustListener {
        /**
         *
         * 音乐时长调整
         *
         * @param start 开始时间（毫秒）
         * @param end 结束时间（毫秒）
         */
        void onAdjusted(int start, int end);
    }

    private MusicClipView clipView;
    private View track;
    private TextView startLabel;
    private TextView endLabel;
    private AdjustListener adjustListener;
    /**
     * In milliseconds; setMusicDuration multiplies its seconds by 1000.
     */
    private int durationMs;
    /**
     * The range defaults to the whole track until MusicClipView reports a change.
     */
    private float startFraction = 0f;
    private float endFraction = 1f;

    public RhythmMusicAdjustBar(Context context) {
        super(context);
    }

    public RhythmMusicAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RhythmMusicAdjustBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateLabels(float startFraction, float endFraction) {
        if (track == null || startLabel == null || endLabel == null) {
            return;
        }
        // Example: on a 600 px track, start 0.25 gives x 150, and end 0.75 with an 80 px end label
        // gives x 450 − 80 = 370.
        int startX = (int) (startFraction * track.getWidth());
        int endX = (int) (endFraction * track.getWidth()) - endLabel.getWidth();
        // If the start label would reach the end label's current position, it is pulled left to
        // leave a 10 px gap.
        if (startLabel.getWidth() + startX >= endLabel.getX()) {
            startX = (int) (endLabel.getX() - startLabel.getWidth() - 10);
        }

        // The end label is then pushed right so it starts at least 10 px past the start label's
        // right edge.
        if (endX <= startX + startLabel.getWidth()) {
            endX = startX + startLabel.getWidth() + 10;
        }

        startLabel.setX(startX);
        endLabel.setX(endX);
        startLabel.setText(formatTime((int) (startFraction * durationMs)));
        endLabel.setText(formatTime((int) (endFraction * durationMs)));
    }

    /**
     * Example: 75500 ms becomes 75 s, then 01:15. Minutes are not capped and the partial second is
     * dropped.
     */
    private String formatTime(int start) {
        int s = start / 1000;
        int m = s / 60;
        s = s % 60;
        StringBuilder builder = new StringBuilder();
        if (m < 10) {
            builder.append("0");
        }
        builder.append(m).append(":");
        if (s < 10) {
            builder.append("0").append(s);
        } else {
            builder.append(s);
        }
        return builder.toString();
    }

    @Override
    public void onRangeChanged(float startFraction, float endFraction, boolean isMove) {
        this.startFraction = startFraction;
        this.endFraction = endFraction;
        updateLabels(startFraction, endFraction);
    }

    public void applyRange(int startMs, int endMs) {
        if (durationMs != 0 && clipView != null) {
            // The third argument is 25 seconds expressed as a fraction of the track; for example,
            // a 100 s track gives 0.25.
            clipView.setRange(startMs / (float) durationMs, endMs / (float) durationMs, 25 * 1000f / durationMs);
        }
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.per_op_bar_rsp_music_adjust, this, true);
        clipView = (MusicClipView) findViewById(R.id.clip_view);
        clipView.setListener(this);
        track = findViewById(R.id.clip_track);
        startLabel = (TextView) findViewById(R.id.clip_tv_left);
        endLabel = (TextView) findViewById(R.id.clip_tv_right);

        bindButtons();
    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.image_music);
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
    }

    @Override
    protected void onExit() {
        // Example: a 100 s track with range 0.1 to 0.3 gives 20000 ms and is accepted. Under 2000
        // ms, a toast is shown and the bar stays open.
        int duration = (int) ((endFraction - startFraction) * durationMs);
        if (duration < 2 * 1000) {
            ToastUtil.show(getContext(), "The music too short", Toast.LENGTH_SHORT);
        } else {
            if (adjustListener != null) {
                adjustListener.onAdjusted((int) (startFraction * durationMs), (int) (endFraction * durationMs));
            }
            hideWithAnimation();
        }
    }

    public void setMusicAdjust(AdjustListener listener) {
        adjustListener = listener;
    }

    public void setMusicDuration(int duration) {
        durationMs = duration * 1000;
    }
}
