package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicResponse;

import app.net.download.TaskExecutors;

/**
 * Network callback for the music list. Successful responses are handed to the main thread
 * executor.
 */
class MusicResponseCallback implements g.d_2<MusicResponse> {

    final MusicFragment fragment;

    MusicResponseCallback(MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void a(g.b_2<MusicResponse> call, g.E<MusicResponse> response) {
        TaskExecutors.MainThreadExecutor.getInstance().execute(
                new NetworkResponseHandler(MusicResponseCallback.this, response));
    }

    @Override
    public void a(g.b_2<MusicResponse> call, Throwable t) {
        // The failure path applies the same content-or-empty rule to whatever groups are already
        // loaded.
        if (fragment.groups.size() > 0) {
            fragment.showContentView();
            fragment.setupTabs(fragment.groups);
        } else {
            fragment.showEmptyView();
        }
    }
}
