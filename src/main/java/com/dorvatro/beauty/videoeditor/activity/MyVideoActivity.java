/*
 * Lists the videos saved in the app's myvideo folder in a two-column grid and opens a tapped one
 * in an external video player. onCreate builds the folder path from MusicFileCache.PICSJOIN_DIR
 * and the package name. If the folder is a readable directory, VideoScanTask scans it on the
 * shared TaskExecutors executor; otherwise the empty view is shown. Tapping the empty view opens
 * SingleGalleryActivity and closes this screen.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.MyVideoAdapter;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;

import app.net.download.TaskExecutors;

import java.io.File;

public class MyVideoActivity extends AppCompatActivity implements View.OnClickListener, MyVideoAdapter.Listener {

    RecyclerView videoList;
    private View emptyView;

    /**
     * Adds the read-permission grant to the intent and returns a content URI under the app's
     * FileProvider authority. The file must lie under a path that this provider is configured to
     * share.
     */
    private static Uri getVideoUri(Intent intent, File file, Context context) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return FileProvider.getUriForFile(context, "com.dorvatro.beauty.videoeditor.fileProvider", file);
    }

    /**
     * The list is made visible before the scan starts. The task gets this activity and the folder.
     */
    private void loadVideos(final File file) {
        this.videoList.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        TaskExecutors.getExecutor().execute(new VideoScanTask(this, file));
    }

    private void showEmptyState() {
        this.videoList.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void click(String str) {
        // Empty paths, and files deleted since the scan, are ignored, so no VIEW intent is sent
        // for them.
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.exists()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The URI is created with this same intent, so the read-permission flag reaches
                // the player together with the data.
                intent.setDataAndType(getVideoUri(intent, file, this), "video/*");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.video_empty:
                startActivity(new Intent(this, SingleGalleryActivity.class));
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_video);
        this.videoList = (RecyclerView) findViewById(R.id.video_list);
        this.videoList.setLayoutManager(new GridLayoutManager(this, 2));
        this.emptyView = findViewById(R.id.video_empty);
        this.emptyView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        File file = new File(new StringBuilder(MusicFileCache.PICSJOIN_DIR).append(getPackageName()).append("/myvideo/").toString());
        // list() returns null when the directory cannot be read. An empty but readable folder
        // still goes to loadVideos rather than to the empty state.
        if (file.exists() && file.isDirectory() && file.list() != null) {
            loadVideos(file);
        } else {
            showEmptyState();
        }
    }
}
