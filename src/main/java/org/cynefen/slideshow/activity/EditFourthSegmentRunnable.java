/*
 * Delayed task posted by EditFourthSegmentClickListener; when run it selects segment index 3 on
 * the activity.
 */
package org.cynefen.slideshow.activity;

class EditFourthSegmentRunnable implements Runnable {
    final EditFourthSegmentClickListener listener;

    EditFourthSegmentRunnable(EditFourthSegmentClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.selectSegment(3);
    }
}
