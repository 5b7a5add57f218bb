/*
 * Delayed task posted by EditThirdSegmentClickListener; when run it selects segment index 2 on the
 * activity.
 */
package org.cynefen.slideshow.activity;

class EditThirdSegmentRunnable implements Runnable {
    final EditThirdSegmentClickListener listener;

    EditThirdSegmentRunnable(EditThirdSegmentClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.selectSegment(2);
    }
}
