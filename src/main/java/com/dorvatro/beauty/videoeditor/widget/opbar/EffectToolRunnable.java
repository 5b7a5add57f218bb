/*
 * Deferred task that hands the main bar's fullTool container to the effect bar, reading the field
 * when it runs rather than when it is built.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class EffectToolRunnable implements Runnable {

    final VideoMainOpBar mainBar;
    final EffectOpBar effectBar;

    EffectToolRunnable(VideoMainOpBar mainBar, EffectOpBar effectBar) {
        this.mainBar = mainBar;
        this.effectBar = effectBar;
    }

    @Override
    public void run() {
        effectBar.setFullTool(mainBar.fullTool);
    }
}
