/*
 * Bottom-bar panel for trimming the music track and balancing video against music volume. The clip
 * view reports start and end ratios, which drive the two time labels and, on exit, become the
 * audio start and end times written to the video view. The seek bar's single value splits into a
 * video volume and a music volume. setMusicDuration should come before setVideoInfo, because the
 * ratio range is only restored when durationMs is non-zero, and initLayout must have run first,
 * since it creates the clip view and seek bar.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.widget.MusicClipView;
import com.cynefen.videoeditor.widget.VideoImageShowView;

public class MusicTrimOpBar extends NormalOpBar implements SeekBar.OnSeekBarChangeListener, MusicClipView.ClipRangeListener {

    private MusicClipView clipView;
    private SeekBar seekBar;
    private VideoImageShowView videoShow;
    private View container;
    private TextView startLabel;
    private TextView endLabel;
    /**
     * Set by any range change; on a valid exit it makes the player stop.
     */
    private boolean trimmed = false;
    /**
     * Music length in milliseconds; ratios from the clip view are scaled by it.
     */
    private int durationMs;
    private float startRatio = 0.0f;
    private float endRatio = 1.0f;

    public MusicTrimOpBar(Context context) {
        super(context);
    }

    private void resetState() {
    }

    @Override
    public void onRangeChanged(float startRatio, float endRatio, boolean fromUser) {
        this.startRatio = startRatio;
        this.endRatio = endRatio;
        trimmed = true;
        if (videoShow != null) {
            boolean isPlaying = videoShow.isPlaying();
            if (isPlaying) {
                videoShow.pause();
            }
        }
        updateLabels(startRatio, endRatio);
    }

    /**
     * Places the start label at astart times the container width and the end label so its right
     * edge sits at aend times the width. On overlap the start label is moved to 10 px left of the
     * end label's current x, and the end label is then pushed 10 px past the start label's right
     * edge. For example, tx 190 against x 200 with a 60 px start label becomes 270.
     */
    private void updateLabels(float astart, float aend) {
        if (container == null || startLabel == null || endLabel == null) {
            return;
        }
        int w = container.getWidth();
        int x = (int) (astart * w);
        int tx = (int) (aend * w) - endLabel.getWidth();
        if (x + startLabel.getWidth() >= endLabel.getX()) {
            x = (int) (endLabel.getX() - startLabel.getWidth() - 10);
        }
        if (tx <= x + startLabel.getWidth()) {
            tx = x + startLabel.getWidth() + 10;
        }

        startLabel.setX(x);
        endLabel.setX(tx);
        float start = astart * durationMs;
        float end = aend * durationMs;
        startLabel.setText(formatTime((int) start));
        endLabel.setText(formatTime((int) end));
    }

    /**
     * Formats milliseconds as MM:SS, where 75500 gives "01:15"; minutes never wrap into hours.
     */
    private String formatTime(int position) {
        position /= 1000;
        int seconds = position % 60;
        int minutes = position / 60;
        StringBuilder sb = new StringBuilder();
        sb.append(minutes < 10 ? "0" + minutes : minutes).append(":")
                .append(seconds < 10 ? "0" + seconds : seconds);
        return sb.toString();
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_music_trim_op_bar, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        clipView = (MusicClipView) findViewById(R.id.musicclip);
        clipView.setListener(this);
        container = (View) findViewById(R.id.clip_container);
        startLabel = (TextView) findViewById(R.id.clip_start);
        endLabel = (TextView) findViewById(R.id.clip_end);

        bindButtons();
    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.menu_trim);
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
        resetState();
    }

    @Override
    protected void onExit() {
        float duration = durationMs * (endRatio - startRatio);
        if ( duration < 1000 ) {
            ToastUtil.show(getContext(), "The music too short", Toast.LENGTH_SHORT);
            return;
        }
        if (videoShow != null) {
            videoShow.setmAudioEndTime((int) (durationMs * endRatio));
            videoShow.setAudioStartTime((int) (durationMs * startRatio));
        }

        if (trimmed && videoShow != null) {
            videoShow.stop();
        }

        hideWithAnimation();
        resetState();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Left half lowers the video volume, right half lowers the music volume
        int audioVolume = 100;
        int videoVolume;
        // For example, i = 30 gives video 60 and music 100, while i = 80 gives video 100 and music
        // 40; at 50 both are 100.
        if (i <= 50) {
            videoVolume = i * 2;
        } else {
            audioVolume = 100 - (i - 50) * 2;
            videoVolume = 100;
        }
        if (videoShow != null) {
            videoShow.setAudioRange(videoVolume, audioVolume);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag resumes playback if it is paused and leaves it running otherwise.
        if (videoShow != null) {
            if (videoShow.isPlaying()) {
            } else {
                videoShow.play();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sets duration in seconds.
     */
    public void setMusicDuration(int duration) {
        // Seconds are stored as milliseconds, so 45 becomes 45000.
        durationMs = duration * 1000;
    }

    public void setVideoInfo(VideoImageShowView proj) {
        videoShow = proj;
        if (proj != null) {
            float vol = videoShow.getVideoVolume();
            float vol2 = videoShow.getAudioVolume();
            int progress = 0;
            // This inverts onProgressChanged: video 1.0 with music 0.4 gives 80, and video 0.6
            // gives (int)60 / 2 = 30.
            if (vol == 1.0f) {
                progress = (int) ((1.0f - vol2) * 100.0f / 2.0f + 50.0f);
            } else {
                progress = (int) (100.0f * vol) / 2;
            }
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }

            int audioStart = videoShow.getmAudioStartTime();
            int audioEnd = videoShow.getmAudioEndTime();
            // The stored audio times are divided by the duration to get clip ratios, so 3000 to
            // 9000 over 30000 gives 0.1 to 0.3.
            if (durationMs != 0) {
                clipView.setRange((float) audioStart / durationMs, (float) audioEnd / durationMs);
            }
        }
    }
}
