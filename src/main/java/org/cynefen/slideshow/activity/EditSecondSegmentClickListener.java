/*
 * On a click, clears the activity's clickEnabled flag and, 200 ms later on the activity's handler,
 * selects segment 1 through EditSecondSegmentRunnable.
 */
package org.cynefen.slideshow.activity;

import android.view.View;

class EditSecondSegmentClickListener implements View.OnClickListener {
    final EditActivity activity;

    EditSecondSegmentClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clickEnabled = false;
        this.activity.handler.postDelayed(new EditSecondSegmentRunnable(this), 200);
    }
}
