/*
 * Turns fractional clip bounds from MusicClipView into absolute positions, stores them on the
 * activity and in MusicClipSettings, restarts the range, and reports the change onward.
 */
package com.dorvatro.beauty.videoeditor.activity;

import meltavik.best.libfacestickercamera.music.MusicClipSettings;
import com.dorvatro.beauty.videoeditor.widget.MusicClipView;

class MusicClipChangeListener implements MusicClipView.ClipRangeListener {
    final PlusCameraActivity activity;

    MusicClipChangeListener(PlusCameraActivity act) {
        this.activity = act;
    }

    @Override
    public void onRangeChanged(float startF, float endF, boolean isScrolling) {
        if (activity.rangeHelper != null && activity.rangeView != null) {
            // Fractions scale by the helper's duration: with a duration of 30000, startF 0.25 and
            // endF 0.75 give 7500 and 22500, truncated to int for startMs and endMs.
            activity.rangeHelper.setRange(startF * activity.rangeHelper.getDuration(), endF * activity.rangeHelper.getDuration());
            activity.startMs = (int) (startF * activity.rangeHelper.getDuration());
            activity.endMs = (int) (endF * activity.rangeHelper.getDuration());

            MusicClipSettings.setClipStart(activity.startMs);
            MusicClipSettings.setClipEnd(activity.endMs);
            activity.rangeHelper.restart();
        }
        // Runs even when rangeView is null, passing the duration truncated to int.
        if (activity.rangeHelper != null) {
            activity.rangeListener.onClipChanged(startF, endF, (int) activity.rangeHelper.getDuration());
        }
    }
}
