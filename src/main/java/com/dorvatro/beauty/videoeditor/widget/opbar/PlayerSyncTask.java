/*
 * Runnable that sets the bar's particle track on its video view when run.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class PlayerSyncTask implements Runnable {
    final MagicOpBar bar;

    PlayerSyncTask(MagicOpBar bar) {
        this.bar = bar;
    }

    public void run() { bar.videoView.setParticleTrack(bar.particleTrack); }
}
