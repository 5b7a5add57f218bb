/*
 * Clicking sets the shared text view to centre alignment and updates the three alignment buttons
 * to match.
 */
package org.galmerix.instatextview.textview;

import android.view.View;

class AlignCenterClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    AlignCenterClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        this.view.textView.setTextAlign(org.galmerix.lib.text.TextStyle.TextAlign.CENTER);
        // All three buttons are set on every click, so whichever was selected before is cleared
        // and only the centre one stays highlighted.
        this.view.alignLeftButton.setSelected(false);
        this.view.alignCenterButton.setSelected(true);
        this.view.alignRightButton.setSelected(false);
    }
}
