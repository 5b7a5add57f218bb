/*
 * Delayed task posted by EditSecondSegmentClickListener; when run it selects segment index 1 on
 * the activity.
 */
package org.cynefen.slideshow.activity;

class EditSecondSegmentRunnable implements Runnable {
    final EditSecondSegmentClickListener listener;

    EditSecondSegmentRunnable(EditSecondSegmentClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.selectSegment(1);
    }
}
