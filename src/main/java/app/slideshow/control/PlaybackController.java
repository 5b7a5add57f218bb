package app.slideshow.control;

import com.google.android.exoplayer2.h_2;

/**
 * Every call is a no-op while no player is set.
 */
public class PlaybackController {
    private EndedCallback endListener;
    private ReadyCallback readyListener;
    private com.google.android.exoplayer2.i player;
    /**
     * setPlayer does not attach this listener; the caller registers it using getPlayerListener.
     */
    private PlayerEventListener playerListener = new PlayerEventListener();

    public void setPlayer(com.google.android.exoplayer2.i mPlayer) {
        player = mPlayer;
    }
    public PlayerEventListener getPlayerListener() {
        return playerListener;
    }

    /**
     * Not playing in states 4 and 1, or when no player is set; otherwise follows e().
     */
    public boolean isPlaying() {
        return player != null && player.getPlaybackState() != 4 && player.getPlaybackState() != 1 && player.e();
    }

    public void setVolume(float volume) {
        // Volume is ignored unless the player is a J.
        if (player != null && (player instanceof com.google.android.exoplayer2.J)) {
            ((com.google.android.exoplayer2.J) player).a(volume);
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.a(positionMs);
        }
    }

    public void pause() {
        if (player != null) {
            player.a(false);
        }
    }

    public void play() {
        if (player != null) {
            player.a(true);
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

    final class PlayerEventListener extends com.google.android.exoplayer2.z.b_2 {
        private PlayerEventListener() {}

        @Override
        public void a(h_2 h) {
            com.google.android.exoplayer2.A.a(this, h);
        }

        @Override
        public void c() {
            com.google.android.exoplayer2.A.a(this);
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            com.google.android.exoplayer2.A.a(this, playWhenReady, playbackState);
            // These fire on every report of state 4 or 1, whatever playWhenReady is.
            if (playbackState == 4 && endListener != null) endListener.onEnded();
            if (playbackState == 1 && readyListener != null) readyListener.onReady();
        }
    }
}
