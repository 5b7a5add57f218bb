/*
 * Detaches the ToolTip from its parent view group when it is clicked.
 */
package com.dorvatro.beauty.videoeditor.widget.tips;

import android.view.View;
import android.view.ViewGroup;

/**
 * A tap anywhere on the tip closes it.
 */
class ToolTipClickListener implements View.OnClickListener {
    final ToolTip tip;

    ToolTipClickListener(ToolTip tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View view) {
        // Because of the null check, a second tap after removal, or a tap on a tip that was never
        // attached, does nothing.
        if (tip.getParent() != null) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
