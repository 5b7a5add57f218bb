/*
 * Clicking sets the shared text view to right alignment and updates the three alignment buttons to
 * match.
 */
package org.galmerix.instatextview.textview;

import android.view.View;

class AlignRightClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    AlignRightClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        this.view.textView.setTextAlign(org.galmerix.lib.text.TextStyle.TextAlign.RIGHT);
        // All three buttons are set on every click, so any earlier selection is cleared and only
        // the right button stays highlighted.
        this.view.alignLeftButton.setSelected(false);
        this.view.alignCenterButton.setSelected(false);
        this.view.alignRightButton.setSelected(true);
    }
}
