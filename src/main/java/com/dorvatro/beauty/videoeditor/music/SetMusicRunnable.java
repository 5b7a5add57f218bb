/*
 * Carries one search result list from the search loop and, when run on the view's thread, sets it
 * on the fragment's search view, reached through that loop.
 */
package com.dorvatro.beauty.videoeditor.music;

import java.util.List;

class SetMusicRunnable implements Runnable {
    final List musicList;
    final SearchRunnable searchRunnable;

    SetMusicRunnable(SearchRunnable searchRunnable, List matchesList) {
        this.searchRunnable = searchRunnable;
        this.musicList = matchesList;
    }

    @Override
    public void run() {
        this.searchRunnable.fragment.searchView.setMusic(this.musicList);
    }
}
