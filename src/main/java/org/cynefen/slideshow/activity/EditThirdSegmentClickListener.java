/*
 * On a click, clears the activity's clickEnabled flag and, 200 ms later on the activity's handler,
 * selects segment 2 through EditThirdSegmentRunnable.
 */
package org.cynefen.slideshow.activity;

import android.view.View;

class EditThirdSegmentClickListener implements View.OnClickListener {
    final EditActivity activity;

    EditThirdSegmentClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clickEnabled = false;
        this.activity.handler.postDelayed(new EditThirdSegmentRunnable(this), 200);
    }
}
