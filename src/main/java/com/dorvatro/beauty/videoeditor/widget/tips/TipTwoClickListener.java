/*
 * Removes the MagicTipTwo view from its parent on click, which expects the tip to still sit in a
 * ViewGroup parent.
 */
package com.dorvatro.beauty.videoeditor.widget.tips;

import android.view.View;
import android.view.ViewGroup;

class TipTwoClickListener implements View.OnClickListener {

    final MagicTipTwo tipTwo;

    TipTwoClickListener(MagicTipTwo tipTwo) {
        this.tipTwo = tipTwo;
    }

    @Override
    public void onClick(View view) {
        ((ViewGroup) tipTwo.getParent()).removeView(tipTwo);
    }
}
