package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

import org.videoplus.musicvideo.slideshowtemp.R;

class PlaybackTickCallback implements PlaybackController.EndedCallback {

    final SlideEngine player;

    PlaybackTickCallback(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void onEnded() {
        // Pauses before any check, so playbackController must be non-null here.
        player.playbackController.pause();
        // Inactive or other non-normal modes return without touching the progress task;
        // single-resource mode goes on to its own handling below.
        if (player.playMode != SlideEngine.PlayMode.Play_One_Res &&
                (!player.active ||
                player.playMode != SlideEngine.PlayMode.Play_Normal)) {
            return;
        }

        // Progress updates stop while the next step is decided.
        player.progressScheduled = false;
        player.handler.removeCallbacks(player.pollTask);

        if (player.active &&
                player.playMode == SlideEngine.PlayMode.Play_Normal &&
                player.slideshow != null) {

            InputRes res = player.slideshow.getResAt(player.currentIndex);

            // A missing resource, or one with no transition or trans_none, moves to the next tick
            // at current wall-clock time. Others start their transition.
            if (res == null) {
                scheduleNextTick();
                return;
            }

            if (res.getTransRes() == null ||
                    res.getTransRes().getNameResId() == R.string.trans_none) {

                scheduleNextTick();
                return;
            }

            player.startTransition();
            return;
        }

        if (player.playMode == SlideEngine.PlayMode.Play_One_Res &&
                player.playbackController != null) {
            // The tick ends single-resource play as the still clock does: stopped, back at the start.
            scheduleNextTick();
        }
    }

    private void scheduleNextTick() {
        long now = System.currentTimeMillis();
        SlideEngine.scheduleTick(player, now);
    }
}
