/*
 * Clicking toggles a right-bottom shadow on the shared text view and keeps this button's selected
 * state in step with the layer that was applied.
 */
package org.galmerix.instatextview.textview;

import android.view.View;
import android.widget.LinearLayout;

class RightBottomShadowClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    RightBottomShadowClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        // resetShadowButtons runs before the current layer is read; only this button's selected
        // state is set afterwards, from the flag chosen below.
        this.view.resetShadowButtons();
        LinearLayout localLinearLayout;
        boolean bool;
        // Example: starting from RIGHT_TOP, one click applies RIGHT_BOTTOM and selects this
        // button; a second click applies NONE and clears it.
        if (this.view.textView.getPaintShadowLayer() == org.galmerix.lib.text.TextStyle.PaintShadowLayer.RIGHT_BOTTOM) {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.NONE);
            localLinearLayout = this.view.rightBottomShadowButton;
            bool = false;

        } else {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.RIGHT_BOTTOM);
            localLinearLayout = this.view.rightBottomShadowButton;
            bool = true;
        }
        localLinearLayout.setSelected(bool);
    }
}
