/*
 * Clicking toggles a right-top shadow on the shared text view and keeps this button's selected
 * state in step with the layer that was applied.
 */
package org.galmerix.instatextview.textview;

import android.view.View;
import android.widget.LinearLayout;

class RightTopShadowClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    RightTopShadowClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        // resetShadowButtons runs before the current layer is read; only this button's selected
        // state is set afterwards, from the flag chosen below.
        this.view.resetShadowButtons();

        LinearLayout localLinearLayout;
        boolean bool;
        // Example: from NONE, one click applies RIGHT_TOP and selects this button; a second click
        // restores NONE and deselects it.
        if (this.view.textView.getPaintShadowLayer() == org.galmerix.lib.text.TextStyle.PaintShadowLayer.RIGHT_TOP) {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.NONE);
            localLinearLayout = this.view.rightTopShadowButton;
            bool = false;

        } else {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.RIGHT_TOP);
            localLinearLayout = this.view.rightTopShadowButton;
            bool = true;
        }
        localLinearLayout.setSelected(bool);
    }
}
