/*
 * Runnable that sets the bar's particle track on its video view when run.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class PlayerResetTask implements Runnable {
    final MagicOpBar bar;

    PlayerResetTask(MagicOpBar bar) {
        this.bar = bar;
    }

    public void run() { bar.videoView.setParticleTrack(bar.particleTrack); }
}
