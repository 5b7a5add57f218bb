/*
 * Handles a magic pick from the adapter. It pauses rendering, stores the pick on the bar, sets
 * button visibility, logs an analytics event and shows the bar's first tip.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

import com.dorvatro.beauty.videoeditor.adapter.MagicOpAdapter;
import com.dorvatro.beauty.videoeditor.animation.Analytics;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

class MagicSelectHandler implements MagicOpAdapter.MagicSelectListener {

    final MagicOpBar bar;

    MagicSelectHandler(MagicOpBar bar) {
        this.bar = bar;
    }
    @Override
    public void onMagicSelected(MagicBean magicbean) {
        // Render pausing and showFirstTip run even for a null pick; only the store, visibility and
        // logging steps are skipped.
        bar.videoView.setRenderPaused(true);
        if (magicbean != null) {
            bar.magicBean = magicbean;
            // Only a MagicRes supplies a scale for the seek bar and shows the second button; other
            // picks hide that button.
            if (bar.magicBean instanceof MagicRes) {
                bar.seekbarScalar = ((MagicRes) bar.magicBean).scale;
                bar.videoView.setButtonsVisibility(View.VISIBLE, View.VISIBLE);
            } else {
                bar.videoView.setButtonsVisibility(View.VISIBLE, View.GONE);
            }
            Analytics.logEvent(bar.getContext(), "Magic", "Magic", bar.magicBean.getMagicName());
        }
        bar.showFirstTip();
    }
}
