/*
 * Clicking toggles a left-bottom shadow on the shared text view and keeps this button's selected
 * state in step with the layer that was applied.
 */
package org.galmerix.instatextview.textview;

import android.view.View;
import android.widget.LinearLayout;

class LeftBottomShadowClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    LeftBottomShadowClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        // resetShadowButtons runs before the current layer is read; after the branch, only this
        // button's selection is set from the local flag.
        this.view.resetShadowButtons();

        LinearLayout localLinearLayout;
        boolean bool;

        // If LEFT_BOTTOM is already active, the shadow turns off (NONE) and the button is
        // deselected; any other layer, NONE included, is replaced by LEFT_BOTTOM and the button
        // selected.
        if (this.view.textView.getPaintShadowLayer() == org.galmerix.lib.text.TextStyle.PaintShadowLayer.LEFT_BOTTOM) {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.NONE);
            localLinearLayout = this.view.leftBottomShadowButton;
            bool = false;

        } else {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.LEFT_BOTTOM);
            localLinearLayout = this.view.leftBottomShadowButton;
            bool = true;
        }
        localLinearLayout.setSelected(bool);
    }
}
