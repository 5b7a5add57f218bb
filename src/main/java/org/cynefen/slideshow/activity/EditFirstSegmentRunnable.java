/*
 * Delayed task posted by EditFirstSegmentClickListener; when run it selects segment index 0 on
 * that listener's activity.
 */
package org.cynefen.slideshow.activity;

class EditFirstSegmentRunnable implements Runnable {
    final EditFirstSegmentClickListener listener;

    EditFirstSegmentRunnable(EditFirstSegmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.selectSegment(0);
    }
}
