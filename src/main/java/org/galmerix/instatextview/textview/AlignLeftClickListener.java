/*
 * Clicking sets the shared text view to left alignment and updates the three alignment buttons to
 * match.
 */
package org.galmerix.instatextview.textview;

import android.view.View;

class AlignLeftClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    AlignLeftClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        this.view.textView.setTextAlign(org.galmerix.lib.text.TextStyle.TextAlign.LEFT);
        // All three buttons are set on every click, so any earlier selection is cleared and only
        // the left button stays highlighted.
        this.view.alignLeftButton.setSelected(true);
        this.view.alignCenterButton.setSelected(false);
        this.view.alignRightButton.setSelected(false);
    }
}
