/*
 * Loops by posting itself on the main-thread handler, delayed by the time left to endMs; run then
 * seeks back to startMs. pause removes the pending post, and resume posts again with the remaining
 * time. setDataSource resets the range to the whole song.
 */
package meltavik.best.libfacestickercamera.audio.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays the background song over and over within its range (ms), from the range start on restart().
 * Without a song every call does nothing.
 */
public class BackgroundMusicPlayer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private int startMs;
    private int endMs;
    private boolean paused;

    public void setDataSource(String path) throws IOException {
        release();
        player = new MediaPlayer();
        player.setDataSource(path);
        // prepare is synchronous and blocks the caller until the song is ready.
        player.prepare();
        startMs = 0;
        endMs = player.getDuration();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void setRange(float startMs, float endMs) {
        this.startMs = (int) startMs;
        this.endMs = (int) endMs;
    }

    public void restart() {
        if (player == null) {
            return;
        }
        player.seekTo(startMs);
        play(endMs - startMs);
    }

    private void play(int untilEndMs) {
        paused = false;
        player.start();
        handler.removeCallbacks(this);
        // An empty or inverted range posts nothing, so the song plays on past endMs.
        if (endMs > startMs) {
            // A range of 2000..7000 posts after 5000 ms. When the position is already past endMs,
            // the delay is clamped to 0.
            handler.postDelayed(this, Math.max(untilEndMs, 0));
        }
    }

    /** The range end: back to its start. */
    @Override
    public void run() {
        restart();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            handler.removeCallbacks(this);
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            // Resuming at 6000 ms with endMs 7000 schedules the loop in 1000 ms.
            play(endMs - player.getCurrentPosition());
        }
    }

    public void stop() {
        pause();
        // Clearing paused makes a later resume do nothing; only restart plays again.
        paused = false;
    }

    public void release() {
        handler.removeCallbacks(this);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
