/*
 * Looks up the effect at the tapped position from the owner's provider, reports it to the listener
 * when both exist, and marks that position selected in the adapter.
 */
package org.cynefen.slideshow.filter.view;

import android.view.View;
import android.widget.AdapterView;

import org.cynefen.slideshow.filter.effect.SpecialEffectRes;

class EffectItemClickListener implements AdapterView.OnItemClickListener {
    final SpecialEffectView owner;
    
     EffectItemClickListener(final SpecialEffectView owner) {
        this.owner = owner;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		if (owner.effectProvider != null) {
			SpecialEffectRes itemres = owner.effectProvider.getRes(position);
			if(itemres != null){
				if(owner.listener != null){
					owner.listener.onEffectSelected(position, itemres);
				}
			}
			// The selection is shown even when the effect or the listener is missing.
			if(owner.effectAdapter != null){
				owner.effectAdapter.setSelected(position);
			}
		}

	}
}
