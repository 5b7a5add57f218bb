/*
 * Forwards a click to the owner's current listener as onConfirm, and does nothing while no
 * listener is set.
 */
package org.cynefen.slideshow.filter.view;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final SpecialEffectView owner;

	ConfirmClickListener(final SpecialEffectView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (owner.listener != null) {
			owner.listener.onConfirm();
		}
	}
}
