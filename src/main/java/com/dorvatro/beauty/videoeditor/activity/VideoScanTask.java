/*
 * Lists every entry in a directory, reads each file's duration with MediaMetadataRetriever, and
 * collects name, path and duration into MyVideo records. The finished list is handed to
 * AdapterUpdateTask on the main-thread executor, because only that thread may touch the list view.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.media.MediaMetadataRetriever;

import app.net.download.TaskExecutors;
import com.dorvatro.beauty.videoeditor.adapter.MyVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class VideoScanTask implements Runnable {
    final MyVideoActivity activity;
    final File directory;

    VideoScanTask(MyVideoActivity act, File dir) {
        this.activity = act;
        this.directory = dir;
    }

    @Override
    public void run() {
        List<MyVideoAdapter.MyVideo> videos = new ArrayList<>();
        for (String name : directory.list()) {
            File file = new File(directory, name);
            if (file.exists()) {
                // A new retriever is used for each file and released in finally, even when reading
                // fails.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    MyVideoAdapter.MyVideo myVideo = new MyVideoAdapter.MyVideo();
                    retriever.setDataSource(file.getAbsolutePath());
                    // A missing or non-numeric duration makes Integer.valueOf throw; the catch
                    // then skips that file, so only readable videos reach the list.
                    myVideo.setDuration(Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    // Splitting on .mp4 trims the extension: clip.mp4 yields clip, while clip.mov
                    // has no match and keeps its full name.
                    String[] temp = name.split("\\.mp4");
                    if (temp != null && temp.length > 0) {
                        myVideo.setName(temp[0]);
                    }

                    myVideo.setPath(file.getAbsolutePath());
                    videos.add(myVideo);
                } catch (Exception e) {
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Posted once after the loop, even for an empty list, which then shows no items.
        TaskExecutors.MainThreadExecutor.getInstance().execute(new AdapterUpdateTask(this, videos));
    }
}
