package com.dorvatro.beauty.videoeditor.music;

/**
 * Self-rescheduling tick that loops playback inside the selected range and maps the position to a
 * seek bar percent.
 */
class PlaybackProgressUpdater implements Runnable {

    final MusicFragment fragment;

    PlaybackProgressUpdater(MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mediaPlayer != null && fragment.durationMs > 0) {
            // The range start in ms. For example, 60000 ms at ratio 0.25 gives 15000.
            int startTime = (int) (fragment.durationMs * fragment.startRatio);
            int endTime = (int) (fragment.durationMs * fragment.endRatio);
            // Loop back to the selected start once the selected end is reached
            if (fragment.mediaPlayer.getCurrentPosition() >= endTime) {
                fragment.mediaPlayer.seekTo(startTime);
            }
            // Position within the range. For example, position 30000 with start 15000 and end
            // 45000 gives 15000 of 30000, which shows as 50.
            int offset = fragment.mediaPlayer.getCurrentPosition() - startTime;
            int total = endTime - startTime;
            if (fragment.seekBar != null && total > 0) {
                fragment.seekBar.setProgress((int) (offset * 1f / total * 100));
            }
        }
        // Reposts itself even when nothing is playing, so the loop keeps running until it is
        // removed from the handler.
        fragment.handler.postDelayed(fragment.progressUpdater, 100);
    }
}
