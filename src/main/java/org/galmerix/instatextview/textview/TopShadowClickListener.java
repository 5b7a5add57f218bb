/*
 * Clicking toggles a top shadow on the shared text view and keeps this button's selected state in
 * step with the layer that was applied.
 */
package org.galmerix.instatextview.textview;

import android.view.View;
import android.widget.LinearLayout;

class TopShadowClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    TopShadowClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        // resetShadowButtons runs before the current layer is read; only this button's selected
        // state is set afterwards, from the flag chosen below.
        this.view.resetShadowButtons();
        LinearLayout localLinearLayout;
        boolean bool;
        // Example: from LEFT_TOP, one click applies TOP and selects this button; clicking again
        // applies NONE and deselects it.
        if (this.view.textView.getPaintShadowLayer() == org.galmerix.lib.text.TextStyle.PaintShadowLayer.TOP) {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.NONE);
            localLinearLayout = this.view.topShadowButton;
            bool = false;

        } else {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.TOP);
            localLinearLayout = this.view.topShadowButton;
            bool = true;
        }
        localLinearLayout.setSelected(bool);
    }
}
