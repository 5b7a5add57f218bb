/*
 * Clicking toggles a left-top shadow on the shared text view and keeps this button's selected
 * state matching the layer that was applied.
 */
package org.galmerix.instatextview.textview;

import android.view.View;

class LeftTopShadowClickListener implements View.OnClickListener {

    final BM_BasicShadowView view;

    LeftTopShadowClickListener(BM_BasicShadowView shadowView) {
        this.view = shadowView;
    }

    @Override
    public void onClick(View paramView) {
        this.view.resetShadowButtons();

        // A second click on an active LEFT_TOP sets NONE and deselects the button; from any other
        // layer, the first click applies LEFT_TOP and selects it.
        if (this.view.textView.getPaintShadowLayer() == org.galmerix.lib.text.TextStyle.PaintShadowLayer.LEFT_TOP) {
            this.view.leftTopShadowButton.setSelected(false);
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.NONE);

        } else {
            this.view.textView.setPaintShadowLayer(org.galmerix.lib.text.TextStyle.PaintShadowLayer.LEFT_TOP);
            this.view.leftTopShadowButton.setSelected(true);
        }
    }
}
