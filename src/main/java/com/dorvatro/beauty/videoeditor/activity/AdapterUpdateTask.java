/*
 * Builds a fresh MyVideoAdapter from a scanned video list and installs it on the activity's list
 * view, with the activity as the item click listener.
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.dorvatro.beauty.videoeditor.adapter.MyVideoAdapter;

import java.util.List;

class AdapterUpdateTask implements Runnable {
    final VideoScanTask outer;
    final List videos;

    AdapterUpdateTask(VideoScanTask scanTask, List list) {
        this.outer = scanTask;
        this.videos = list;
    }

    @Override
    public void run() {
        // VideoScanTask posts this through the main-thread executor; if the list view is null, the
        // scanned videos are dropped.
        if (outer.activity.videoList != null) {
            MyVideoAdapter adapter = new MyVideoAdapter(outer.activity, videos);
            adapter.setClickListener(outer.activity);
            outer.activity.videoList.setAdapter(adapter);
        }
    }
}
