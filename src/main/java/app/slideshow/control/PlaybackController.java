/*
 * Wraps an optional ExoPlayer so callers can play, pause, seek and set volume without null checks.
 * Each call is skipped while no player is set, and play and pause only set playWhenReady. The
 * event listener from getPlayerListener turns ENDED and READY reports into the end and ready
 * callbacks, but it only hears the player once the caller registers it; setPlayer does not do
 * this. Callbacks are read when an event arrives, so they can be set before or after the player.
 */
package app.slideshow.control;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlaybackController {
    private EndedCallback endListener;
    private ReadyCallback readyListener;
    private ExoPlayer player;
    /**
     * One listener object per controller, kept across setPlayer calls; its private constructor
     * keeps creation inside this class.
     */
    private PlayerEventListener playerListener = new PlayerEventListener();

    /**
     * Swaps the reference only; registering the listener on the old or new player is left to the
     * caller.
     */
    public void setPlayer(ExoPlayer mPlayer) {
        player = mPlayer;
    }
    public PlayerEventListener getPlayerListener() {
        return playerListener;
    }

    /**
     * Not playing when ENDED or IDLE, or when no player is set; otherwise follows getPlayWhenReady().
     */
    public boolean isPlaying() {
        return player != null && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }

    public void setVolume(float volume) {
        // Volume is ignored unless the player is a SimpleExoPlayer.
        if (player != null && (player instanceof SimpleExoPlayer)) {
            ((SimpleExoPlayer) player).setVolume(volume);
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void pause() {
        if (player != null) {
            // Playback holds its position, and play sets playWhenReady back to true to continue
            // from there.
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void setEndListener(EndedCallback listener) {
        endListener = listener;
    }

    public void setReadyListener(ReadyCallback listener) {
        readyListener = listener;
    }

    public interface EndedCallback {
        void onEnded();
    }

    public interface ReadyCallback {
        void onReady();
    }

    final class PlayerEventListener implements Player.EventListener {
        private PlayerEventListener() {}

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Player.EventListener.super.onPlayerError(error);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            // These fire on every report of ENDED or READY, whatever playWhenReady is.
            if (playbackState == Player.STATE_ENDED && endListener != null) endListener.onEnded();
            if (playbackState == Player.STATE_READY && readyListener != null) readyListener.onReady();
        }
    }
}
