/*
 * Runs as a background loop that searches every music item by name for the newest typed query. The
 * fragment's searchHistory list is the shared state: the typing side adds queries, while this loop
 * reads the last one, removes the entries it read, and posts the matches to the search view, where
 * SetMusicRunnable applies them. It sleeps 100 ms between passes and stops only when interrupted.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.text.TextUtils;

import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SearchRunnable implements Runnable {
    final MusicFragment fragment;

    SearchRunnable(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // keeps polling for the latest query and filters all music by name
        while (true) {
            // An empty query means nothing is searched on this pass.
            String query = "";
            if (this.fragment.searchHistory != null && this.fragment.searchHistory.size() != 0) {
                int readCount = 0;
                try {
                    readCount = this.fragment.searchHistory.size();
                    // Only the newest query counts, so earlier ones typed in between are skipped;
                    // a failure while reading, such as the list shrinking meanwhile, leaves the
                    // query empty and the pass does nothing.
                    query = this.fragment.searchHistory.get(readCount - 1);
                } catch (Exception e) {
                    query = "";
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(query)) {
                    // The entries read are removed, so the same query is not searched again on the
                    // next pass; one typed since stays for it.
                    for (int i = 0; i < readCount; i++) {
                        this.fragment.searchHistory.remove(0);
                    }
                    List matches = new ArrayList();
                    Iterator<MusicGroupBean> groupIterator = this.fragment.groups.iterator();

                    while (groupIterator.hasNext()) {
                        MusicGroupBean group = groupIterator.next();
                        if (group.getConf() != null) {
                            Iterator<MusicBean> musicIterator = group.getConf().iterator();

                            while (musicIterator.hasNext()) {
                                MusicBean music = musicIterator.next();
                                // Quoting the query makes characters such as . or * match
                                // literally, and the surrounding .* turns it into a substring
                                // test, so 'rain' matches 'Heavy rain'.
                                if (this.fragment.matchesPattern(".*" + java.util.regex.Pattern.quote(query) + ".*", music.getName())) {
                                    matches.add(music);
                                }
                            }
                        }
                    }

                    if (this.fragment.searchView != null) {
                        // Results are posted through the view rather than set here, since views
                        // must be changed on their own thread; with no search view the results are
                        // dropped.
                        this.fragment.searchView.post(new SetMusicRunnable(this, matches));
                    }
                }
            }
            // Polls ten times a second; an interrupt (setPlaybackActive(false)) ends the loop.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
