/*
 * Tracks one GIF preview's start and stop. onStart clears finished and posts a ShowGifRunnable 150
 * ms later, which reports the selection unless onStop has already set finished; onStop sends
 * onDataRefreshed only if that runnable ran.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.widget.EffectItemGIFView;

class EffectGifCallback implements EffectItemGIFView.EffectGifListener {
    final GifStickerAdapter2.GifItemHolder holder;
    final GifStickerAdapter2 adapter;
    final View view;
    /**
     * Set by onStop so that a runnable still queued from the last onStart skips the selection
     * report.
     */
    boolean finished;
    boolean pending;

    EffectGifCallback(GifStickerAdapter2.GifItemHolder holder, GifStickerAdapter2 adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
        this.finished = false;
        this.pending = false;
    }

    @Override
    public void onStart() {
        finished = false;
        view.postDelayed(new ShowGifRunnable(this), 150L);
    }

    @Override
    public void onStop() {
        finished = true;
        // onDataRefreshed is sent only if the delayed runnable has already run since the last stop.
        if(adapter.listener != null && pending){
            adapter.listener.onDataRefreshed();
        }
        pending = false;
    }
}
