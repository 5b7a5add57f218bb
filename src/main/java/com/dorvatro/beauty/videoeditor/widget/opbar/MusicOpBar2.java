/*
 * Provides a music tool bar that lists local music, plays a chosen track through one MediaPlayer
 * and lets the user trim it to a start and end time. initLayout creates the player, inflates the
 * views and starts the scan, and MusicListCallback then fills musicList. Picking a track in
 * onMusicSelected resets the clip to the whole track and restarts both playback and the
 * playbackTicker. Range changes from MusicClipView turn fractions of durationMs into startMs and
 * endMs, seek the player when the start moves, and place the two time labels. onExit reports the
 * track and range to the listener and onPause reports a cancel; both then release the player and
 * leave it null.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.MusicListAdapter;
import com.dorvatro.beauty.videoeditor.widget.MusicClipView;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicStore;

import java.io.IOException;

public class MusicOpBar2 extends NormalOpBar implements MusicClipView.ClipRangeListener, MusicListAdapter.OnMusicSelectListener,
        View.OnClickListener {


    private MusicClipView musicClipView;
    private View trackView;
    private TextView startTimeText;
    private TextView endTimeText;
    RecyclerView musicList;
    private MusicEntity selectedMusic;
    /**
     * Start of the trimmed range in milliseconds, from the clip view's left fraction times
     * durationMs; endMs is the same for the right fraction.
     */
    int startMs;
    int endMs;
    private View emptyView;
    private View playButton;
    /**
     * Created in initLayout, and released and set to null by releasePlayer.
     */
    MediaPlayer player;
    /**
     * Track length in milliseconds, from the entity's getTime() multiplied by 1000, so getTime()
     * is treated as seconds.
     */
    private int durationMs;

    private MusicOpBarListener listener;

    @Override
    public void onRangeChanged(float left, float right, boolean byUser) {
        int oldStart = startMs;


        // With durationMs 180000 and left 0.25, startMs becomes 45000; the int cast drops any
        // fraction.
        startMs = (int) (left * durationMs);
        endMs = (int) (right * durationMs);

        // Only a moved start seeks the player, so dragging just the right handle leaves playback
        // where it is.
        if (oldStart != startMs && player != null) {
            player.seekTo(startMs);
        }

        layoutTimeLabels(left, right);
    }


    private void layoutTimeLabels(float left, float right) {
        if (trackView != null && startTimeText != null && endTimeText != null) {
            // The start label's left edge follows the left handle, and the end label's right edge
            // follows the right handle, which is why the end label's width is subtracted.
            int newStartTextX = (int) (trackView.getWidth() * left);
            int newEndTextX = (int) (trackView.getWidth() * right) - endTimeText.getWidth();


            // Compares against the end label's current x, which is still its old position until it
            // is set below. With a track width of 1000, left 0.5 and a label width of 80, the
            // right edge is 580; if the end label sits at 560, the start label moves to 560 - 80 -
            // 10 = 470.
            if (newStartTextX + startTimeText.getWidth() >= endTimeText.getX()) {
                newStartTextX = (int) (endTimeText.getX() - startTimeText.getWidth() - 10);
            }

            // If the end label would still overlap, it is pushed 10 px right of the start label,
            // so it can end up past the right handle.
            if (newEndTextX <= newStartTextX + startTimeText.getWidth()) {
                newEndTextX = newStartTextX + startTimeText.getWidth() + 10;
            }

            startTimeText.setX(newStartTextX);
            endTimeText.setX(newEndTextX);
            startTimeText.setText(formatTime((int) (durationMs * (left))));
            endTimeText.setText(formatTime((int) (durationMs * right)));

        }
    }

    private String formatTime(int time) {
        // Converts milliseconds to mm:ss: 125000 gives "02:05". Minutes have no upper limit, so
        // 6000000 gives "100:00".
        int min = time / 1000 / 60;
        int sec = time / 1000 % 60;
        return (min < 10 ? ("0" + min) : min) + ":" + (sec < 10 ? ("0" + sec) : sec);
    }

    private void initMusicList() {
        musicList = (RecyclerView) findViewById(R.id.music_store_list);
        musicList.setLayoutManager(new LinearLayoutManager(getContext()));
        // musicList must be assigned before this call, because the callback sets its adapter when
        // the scan delivers a list.
        MusicStore.getInstance().scanLocalMusic(getContext(), new MusicListCallback(this));
    }

    public MusicOpBar2(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {

        player = new MediaPlayer();

        LayoutInflater.from(context).inflate(R.layout.vs_toolbox_music, this, true);
        musicClipView = (MusicClipView) findViewById(R.id.music_clip_view);
        musicClipView.setListener(this);
        trackView = findViewById(R.id.sliding_track);
        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);

        emptyView = findViewById(R.id.empty_top);
        playButton = findViewById(R.id.play_btn);
        initMusicList();
        bindButtons();
    }

    @Override
    public void onMusicSelected(MusicEntity musicInfo) {
        if (musicInfo == null) return;

        selectedMusic = musicInfo;

        durationMs = selectedMusic.getTime() * 1000;
        setTitle(selectedMusic.getName());

        if (musicClipView.getVisibility() == GONE) {
            musicClipView.setVisibility(VISIBLE);
        }

        // The play button gets its click listener only on the first selection, while the empty
        // placeholder is still visible.
        if (emptyView.getVisibility() == VISIBLE) {
            emptyView.setVisibility(GONE);
            playButton.setOnClickListener(this);
        }


        // Cancels any pending tick from the previous track. The ticker is posted again 100 ms
        // later, after the range has been reset to the full track (0 to 1).
        removeCallbacks(playbackTicker);
        playMusic(selectedMusic.getUrl());


        musicClipView.setRange(0, 1.0f);


        postDelayed(playbackTicker, 100);


    }

    private Runnable playbackTicker = new MusicClipTicker(this);

    public void playMusic(String path) {
        playButton.setBackgroundResource(R.drawable.vs_toolbox_pause_btn);
        playButton.setEnabled(true);
        try {
            // reset() runs before the null check, so a null path leaves the player idle while the
            // button still shows pause and stays enabled.
            player.reset();
            if (path == null) return;

            player.setDataSource(path);
            // Preparation finishes asynchronously, and MusicPreparedListener is notified when it
            // completes.
            player.prepareAsync();

            player.setOnPreparedListener(new MusicPreparedListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            player.reset();
            playButton.setBackgroundResource(R.drawable.vs_toolbox_play_btn);
            playButton.setEnabled(false);
        }
    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.music);
    }


    /**
     * Receives the outcome of the bar: onMusicChosen gets the track's name, URL and trimmed range
     * in milliseconds when the bar exits, and onMusicCancelled is called when it pauses.
     */
    public interface MusicOpBarListener {
        void onMusicChosen(String name, String path, int startMs, int endMs);

        void onMusicCancelled();
    }

    @Override
    protected void onPause() {
        // A cancel is reported even if a track was selected.
        if (null != listener) {
            listener.onMusicCancelled();
        }
        hideWithAnimation();
        releasePlayer();
    }

    @Override
    protected void onExit() {
        // Nothing is reported when no track was selected; the range is the last one computed by
        // onRangeChanged.
        if (null != listener && selectedMusic != null) {
            listener.onMusicChosen(selectedMusic.getName(), selectedMusic.getUrl(), startMs, endMs);
        }
        hideWithAnimation();
        releasePlayer();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_btn) {
            // Toggles playback and swaps the button image, showing pause while playing and play
            // while paused.
            if (player.isPlaying()) {
                player.pause();
                playButton.setBackgroundResource(R.drawable.vs_toolbox_play_btn);
            } else {
                player.start();
                playButton.setBackgroundResource(R.drawable.vs_toolbox_pause_btn);
            }
        }
    }

    public void releasePlayer() {
        // The ticker is removed first. A second call skips the release, because player is already
        // null.
        removeCallbacks(playbackTicker);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setListener(MusicOpBarListener listener) {
        this.listener = listener;
    }
}
