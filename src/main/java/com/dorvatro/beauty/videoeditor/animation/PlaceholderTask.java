package com.dorvatro.beauty.videoeditor.animation;

/**
 * Passes a null drawable. doFrame always throws AbstractMethodError.
 */
class PlaceholderTask extends BitmapAnimDrawable.GuardedFrameTask {

    protected PlaceholderTask() {
        super(null);
    }

    @Override
    protected void doFrame() {
        throw new AbstractMethodError();
    }
}
