/*
 * Forwards a click to the owner's current listener as onCancel, and does nothing while no listener
 * is set.
 */
package org.cynefen.slideshow.filter.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SpecialEffectView owner;

	CancelClickListener(final SpecialEffectView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (owner.listener != null) {
			owner.listener.onCancel();
		}
	}
}
