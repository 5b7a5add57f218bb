/*
 * Posts an empty message with code -1 to the drawable's handler at uptime 0, a time already past,
 * so it is due at once.
 */
package com.dorvatro.beauty.videoeditor.animation;

class ClearMessageTask extends BitmapAnimDrawable.GuardedFrameTask {

    final BitmapAnimDrawable host;

    ClearMessageTask(BitmapAnimDrawable host, BitmapAnimDrawable drawable) {
        super(drawable);
        this.host = host;
    }

    @Override
    public void doFrame() {
        drawable.handler.sendEmptyMessageAtTime(-1, 0);
    }
}
