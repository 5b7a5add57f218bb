/*
 * Runs 150 ms after EffectGifCallback.onStart and, unless onStop came first, reports the GIF at
 * the holder's position to the adapter's listener.
 */
package com.dorvatro.beauty.videoeditor.adapter;

class ShowGifRunnable implements Runnable {
    final EffectGifCallback callback;

    ShowGifRunnable(EffectGifCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // pending tells onStop that this runnable ran, so onDataRefreshed should follow.
        callback.pending = true;
        if (!callback.finished && callback.adapter.listener != null) {
            int index = callback.holder.getAdapterPosition();
            // The position is offset by selectedIndex; for example, position 5 with selectedIndex
            // 2 reads item 3 of group 2.
            if (index == -1) return;
            callback.adapter.listener.onGifSelected(
                    callback.adapter.groups.get(callback.adapter.selectedIndex)
                            .get(index - callback.adapter.selectedIndex));
        }
    }
}
