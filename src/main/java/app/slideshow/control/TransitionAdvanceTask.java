/*
 * While the engine is playing, checks the resource at currentIndex. If the resource is missing,
 * has no transition or has the trans_none transition, the engine is ticked with the current time;
 * otherwise advance is called.
 */
package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

import org.videoplus.musicvideo.slideshowtemp.R;

class TransitionAdvanceTask implements Runnable {
    final SlideEngine player;

    TransitionAdvanceTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playing) {
            InputRes res = this.player.slideshow.getResAt(this.player.currentIndex);
            if (res == null || res.getTransRes() == null || res.getTransRes().getNameResId() == R.string.trans_none) {
                SlideEngine.tick(this.player, System.currentTimeMillis());
            } else {
                this.player.advance();
            }
        }
    }
}
