/*
 * Click handler for MagicTipOne that removes the tip from its parent view group and then calls its
 * dismiss listener, if one is set.
 */
package com.dorvatro.beauty.videoeditor.widget.tips;

import android.view.View;
import android.view.ViewGroup;

class TipOneClickListener implements View.OnClickListener{

    final MagicTipOne tipOne;

    TipOneClickListener(MagicTipOne tipOne) {
        this.tipOne = tipOne;
    }

    @Override
    public void onClick(View view) {
        ((ViewGroup) tipOne.getParent()).removeView(tipOne);
        // The listener is called only after removal, so by then the tip is already detached.
        if (tipOne.listener != null) {
            tipOne.listener.onDismiss();
        }
    }
}
