/*
 * Ready callback that marks the engine prepared, which makes PlayerStartTask stop instead of
 * seeking.
 */
package app.slideshow.control;

class PrepareFlagTask implements PlaybackController.ReadyCallback {

    final SlideEngine player;

    PrepareFlagTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void onReady() {
        player.prepared = true;
    }
}
