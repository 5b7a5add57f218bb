package org.galmerix.view;

import android.view.View;

/**
 * A tap anywhere on a loaded ad card counts as a tap on its call-to-action button.
 */
class FbNativeViewClickListener implements View.OnClickListener {
    final BM_view_fb_native_view view;

    FbNativeViewClickListener(BM_view_fb_native_view view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.getIsSuccess() && view.getBtnView() != null) {
            view.getBtnView().performClick();
        }
    }
}
