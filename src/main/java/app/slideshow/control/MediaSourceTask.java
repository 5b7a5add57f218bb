/*
 * Opens, positions and starts the engine's media player for a path, or tears it down when the path
 * is null. The player is created only when the field is empty and is then reused; each run seeks,
 * applies the engine volume to both channels, reports position and percent to the listener, and
 * starts only when the engine can play. Any failure releases the player and clears the field.
 */
package app.slideshow.control;

import android.media.MediaPlayer;
import android.net.Uri;

class MediaSourceTask implements Runnable {

    final SlideEngine player;
    final String path;
    final int position;

    MediaSourceTask(SlideEngine player, String path, int position) {
        this.player = player;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            if (path != null) {
                if (player.mediaPlayer == null) {
                    try {
                        // A creation failure leaves no player and skips the rest of this run.
                        player.mediaPlayer = MediaPlayer.create(player.context, Uri.parse(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        player.mediaPlayer = null;
                        return;
                    }
                }
                if (position > 0) {
                    player.mediaPlayer.seekTo(position);
                }

                player.mediaPlayer.setVolume(player.volume, player.volume);

                if (player.listener != null) {
                    int progress = 0;
                    if (player.mediaPlayer.getDuration() > 0) {
                        // Percent rounded to nearest: position 30000 of duration 120000 gives 25 +
                        // 0.5, truncated to 25.
                        progress = (int) (position * 1.0f / (player.mediaPlayer.getDuration() * 1.0f) * 100 + 0.5f);
                    }
                    if (player.listener != null) {
                        player.listener.onStickerUpdate(position, player.mediaPlayer.getDuration(), progress, 100, path, player.volume, player.volume);
                    }
                }

                // -1 means not yet recorded; only the first run after that stores the duration.
                if (player.mediaDuration == -1) {
                    player.mediaDuration = player.mediaPlayer.getDuration();
                }
                if (player.canPlay()) {
                    player.mediaPlayer.start();
                }
            } else if (player.mediaPlayer != null) {
                player.mediaPlayer.reset();
                player.mediaPlayer.release();
                player.mediaPlayer = null;
            }
        } catch (Exception e) {
            if (player.mediaPlayer != null) {
                // Release runs in its own try so that the finally block clears the field even if
                // release throws.
                try {
                    player.mediaPlayer.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    player.mediaPlayer = null;
                }
            }
        }
    }
}
