/*
 * onCreate reads the path, wires the four click handlers and starts playback. onPrepared turns on
 * looping and calls the onPreviewStarted hook, and onPause pauses and calls onPreviewStopped, so
 * subclasses can follow the preview's life. Subclasses supply startExport, logEvent and
 * getFileUri. They may use saveVideoFile, which scans the file into the media store only while
 * saveRequested is true, and deleteVideoFile.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import com.dorvatro.beauty.videoeditor.R;

/**
 * The camera library's preview of a recorded clip (extra "video_path"), looped. Buttons: save
 * (startExport), share (the app's share screen, found by the action SHARE, with "uri" and "isVideo"),
 * back; a tap on the picture resumes it. Subclasses decide what saving does.
 */
public abstract class TemplateStickerPreviewActivity extends FragmentActivity implements MediaPlayer.OnPreparedListener {
    /**
     * The share screen is reached by this action only, limited by setPackage to this app's own
     * components.
     */
    public static final String ACTION_SHARE = "meltavik.best.libfacestickercamera.action.SHARE";
    protected static final int REQUEST_SHARE = 2;

    protected VideoView videoView;
    protected String videoPath;
    /**
     * Must be true for saveVideoFile to scan anything.
     */
    protected boolean saveRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_preview);
        videoPath = getIntent().getStringExtra("video_path");
        videoView = (VideoView) findViewById(R.id.preview_video);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("camera_preview", "save");
                startExport();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("camera_preview", "share");
                // The path goes as a plain string extra named "uri", and the result returns under
                // REQUEST_SHARE.
                startActivityForResult(new Intent(ACTION_SHARE).setPackage(getPackageName())
                        .putExtra("uri", videoPath).putExtra("isVideo", true), REQUEST_SHARE);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startPlayback();
    }

    protected abstract void startExport();

    protected abstract void logEvent(String category, String action);

    protected abstract Uri getFileUri(String path);

    protected void startPlayback() {
        // Without a path nothing plays, so onPrepared and onPreviewStarted never run.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.setOnPreparedListener(this);
            videoView.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Looping is set on the player handed to onPrepared, so the clip restarts by itself at its
        // end.
        mediaPlayer.setLooping(true);
        onPreviewStarted();
    }

    protected void onPreviewStarted() {
    }

    protected void onPreviewStopped() {
    }

    /** Once saving was asked for, the file goes into the gallery (media store). */
    protected void saveVideoFile(String path) {
        if (saveRequested && path != null) {
            // Scanned as video/mp4 with no completion callback, so the caller is not told when the
            // scan ends.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, new String[]{"video/mp4"}, null);
        }
    }

    protected void deleteVideoFile(String path) {
        if (path != null) {
            // The result of delete is not checked.
            new File(path).delete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        onPreviewStopped();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the activity, including right after onCreate.
        videoView.start();
    }
}
