/*
 * Runs 150 ms after a finger goes down on an effect item and, if the finger has not lifted,
 * reports the effect at the holder's current adapter position.
 */
package com.dorvatro.beauty.videoeditor.adapter;

class EffectSelectRunnable implements Runnable {
    final EffectFingerListener listener;

    EffectSelectRunnable(final EffectFingerListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.selectPending = true;
        if (!listener.released) {
            if (listener.adapter.listener != null) {
                if (listener.adapter.effects != null) {
                    int position = listener.holder.getAdapterPosition();
                    // The holder may be removed or rebound during the delay; NO_POSITION is -1 and
                    // fails the lower bound.
                    if (position < 0 || position >= listener.adapter.effects.getCount()) {
                        return;
                    }
                    listener.adapter.listener.onEffectSelected(listener.adapter.effects.getRes(position));
                }
            }
        }
    }
}
