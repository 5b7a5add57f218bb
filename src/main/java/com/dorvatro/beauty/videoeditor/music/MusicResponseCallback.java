/*
 * Retrofit callback for the online music list. A response is handed to the main thread executor as
 * a NetworkResponseHandler. A failure falls back to whatever groups the fragment already holds,
 * showing them as tabs, or shows the empty state when there are none.
 */
package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicResponse;

import app.net.download.TaskExecutors;

class MusicResponseCallback implements retrofit2.Callback<MusicResponse> {

    final MusicFragment fragment;

    MusicResponseCallback(MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(retrofit2.Call<MusicResponse> call, retrofit2.Response<MusicResponse> response) {
        TaskExecutors.MainThreadExecutor.getInstance().execute(
                new NetworkResponseHandler(MusicResponseCallback.this, response));
    }

    @Override
    public void onFailure(retrofit2.Call<MusicResponse> call, Throwable t) {
        // Groups already in the list, such as the Local group, are still shown when the request
        // fails.
        if (fragment.groups.size() > 0) {
            fragment.showContent();
            fragment.setupTabs(fragment.groups);
        } else {
            fragment.showEmpty();
        }
    }
}
