/*
 * Preview screen for a finished camera recording: it extends the sticker-template preview with a
 * background-music player, an export or playback step, and a hand-off to the video editor.
 * startExport and startPlayback both branch on keepAudio. When it is true, they save the file at
 * videoPath directly. Otherwise they show the "process" dialog and run this activity's run() on a
 * single-thread executor, which drives a MediaMuxerWrapper fed by an audio and a video encoder. A
 * new output path arrives through onPathChanged, which swaps videoPath, stops the music and posts
 * a preview refresh to the main thread. The music player lives from onCreate to onDestroy, and
 * onStop stops any unfinished encoding task.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.activity.TemplateStickerPreviewActivity;
import meltavik.best.libfacestickercamera.audio.player.BackgroundMusicPlayer;
import meltavik.best.libfacestickercamera.dialog.CommonDialog;
import meltavik.best.libfacestickercamera.util.encoder.AudioEncoder;
import meltavik.best.libfacestickercamera.util.encoder.EncoderMode;
import meltavik.best.libfacestickercamera.util.encoder.MediaMuxerWrapper;
import meltavik.best.libfacestickercamera.util.encoder.VideoEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.galmerix.lib.activity.ProcessDialogFragment;
import org.galmerix.lib.file.UriPathResolver;
import org.galmerix.lib.util.ScreenUtil;
import org.galmerix.lib.video.service.BMVideoMediaItem;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;

public class PlusCameraPreviewActivity extends TemplateStickerPreviewActivity implements View.OnClickListener, MediaMuxerWrapper.OnMuxerListener, Runnable {

    /**
     * Music player created in onCreate and released and nulled in onDestroy. onPause and onResume
     * null-check it, but onClick and onPathChanged do not, so they rely on running between those
     * two callbacks.
     */
    private BackgroundMusicPlayer processor;
    private String audioPath;
    /**
     * Start and end of the audio range handed to AudioEncoder.setRange in run(). They come from
     * the "audio_start_ms" and "audio_end_ms" extras, defaulting to 0 and -1 when absent.
     */
    private int audioStartMs;
    private int audioEndMs;
    /**
     * Chooses between saving the recording as-is and re-encoding it on the executor. In onPrepared
     * it also decides whether the video's own sound is muted.
     */
    private boolean keepAudio = true;
    /**
     * Audio input read by run(); onPathChanged also copies it into audioPath once a new video path
     * is adopted.
     */
    private String sourceAudioPath;
    /**
     * Replaced with a new single-thread executor on each encoding request; onStop calls
     * shutdownNow on it if it is still live.
     */
    private ExecutorService executor;
    /**
     * Set true only when startPlayback takes the encoding route, and reset to false on the direct
     * route.
     */
    private boolean processing = false;
    protected boolean muted = true;

    private void onPlaybackPaused() {

    }

    /**
     * The dialog is sized after show(), so the fixed width is applied to the window actually on
     * screen. The width is 300 passed through ScreenUtil.dip2px, and the height wraps its content.
     */
    private void showConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.simple_confirm_dialog_title);
        builder.setPositiveButton(2131755266, new DismissDialogListener(this));
        builder.setNegativeButton(2131755275, new DismissAndRefreshDialogListener(this));
        Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ScreenUtil.dip2px(this, 300f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void startExport() {

        // The direct route sets the superclass flag saveRequested before saving, so the save
        // counts as an explicit export, and then asks for confirmation. The other route keeps the
        // UI thread free by encoding in run().
        if (keepAudio) {
            this.saveRequested = true;
            saveVideoFile(this.videoPath);
            showConfirmDialog();

        } else {
            showProcessDialog();
            executor = Executors.newSingleThreadExecutor();
            executor.execute(this);
        }
    }

    @Override
    protected void startPlayback() {

        // Only the direct route calls super.startPlayback right away; the encoding route leaves
        // playback to the refresh posted from onPathChanged.
        if (keepAudio) {
            processing = false;
            saveVideoFile(this.videoPath);
            super.startPlayback();
        } else {
            showProcessDialog();
            processing = true;
            executor = Executors.newSingleThreadExecutor();
            executor.execute(this);
        }
    }

    @Override
    protected void onPreviewStarted() {
        super.onPreviewStarted();

    }

    @Override
    protected void onPreviewStopped() {
        super.onPreviewStopped();

    }


    /**
     * Hands the recording to VideoMainActivity as a one-item BMVideoMediaItem list, or opens
     * SinglePhotoActivity when videoPath is empty. finish() runs only after an activity has been
     * started. A missing file, missing metadata, a too-short clip or any thrown exception leaves
     * this screen open.
     */
    final void openVideoEditor() {

        try {
            if (!TextUtils.isEmpty(this.videoPath)) {
                File f = new File(videoPath);
                if (!f.exists()) {
                    return;
                }
                ArrayList textDataItems = new ArrayList();

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String duration;
                String width;
                String height;
                String rotationStr;
                try {
                    retriever.setDataSource(videoPath);
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } finally {
                    retriever.release();
                }
                // All four keys are required, so a file that reports no rotation is rejected just
                // like one without a duration.
                if (TextUtils.isEmpty(duration) || TextUtils.isEmpty(width) || TextUtils.isEmpty(height) || TextUtils.isEmpty(rotationStr)) {
                    return;
                }
                int durationInt = Integer.parseInt(duration);
                // Integer division rejects clips under one second: a duration of 999 ms gives 999
                // / 1000 = 0 and shows the toast, while 1000 ms gives 1 and passes.
                if (durationInt / 1000 == 0) {

                    ToastUtil.show(PlusCameraPreviewActivity.this, R.string.msg_least_input_video_duration, Toast.LENGTH_LONG);

                    return;
                }


                BMVideoMediaItem bmVideoMediaItem = new BMVideoMediaItem();
                int rotation = Integer.parseInt(rotationStr);
                bmVideoMediaItem.setRotation(rotation);
                bmVideoMediaItem.setVideo(true);
                bmVideoMediaItem.setDuration((long) durationInt);
                bmVideoMediaItem.setWidth(Integer.parseInt(width));
                bmVideoMediaItem.setHeight(Integer.parseInt(height));
                bmVideoMediaItem.setPath(this.videoPath);
                textDataItems.add(bmVideoMediaItem);


                final Intent intent = new Intent(this, VideoMainActivity.class);
                intent.putParcelableArrayListExtra("video_and_image", textDataItems);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Forwards the "extra_function" extra unchanged, so the editor receives the same
                // mode this screen was opened with.
                intent.putExtra("extra_function", getIntent().getStringExtra("extra_function"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(PlusCameraPreviewActivity.this, SinglePhotoActivity.class);
                startActivity(intent);
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the fragment tagged "process" if there is one. commit() applies the removal
     * asynchronously, not before this method returns.
     */
    public void hideProcessDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("process");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
    }

    public void showProcessDialog() {

        // Hiding first keeps at most one "process" dialog queued under that tag.
        hideProcessDialog();

        ProcessDialogFragment fragment = ProcessDialogFragment.newInstance("" + getResources().getString(R.string.saving));
        fragment.setStyleType(DialogFragment.STYLE_NO_TITLE);
        fragment.show(getSupportFragmentManager(), "process");
    }

    @Override
    public void onPathChanged(String path) {

        // The previous output file is deleted before videoPath is overwritten; reversing these two
        // lines would delete the new file. The refresh is posted to the main looper so it runs on
        // the UI thread whichever thread delivers the callback.
        deleteVideoFile(this.videoPath);
        this.videoPath = path;
        this.audioPath = sourceAudioPath;
        this.processor.stop();
        new Handler(getMainLooper()).post(new PreviewRefreshTask(this));

    }

    @Override
    protected void logEvent(String category, String action) {
    }

    @Override
    protected Uri getFileUri(String path) {
        File mediaFile = new File(path);
        // The authority string must match the provider declared in the app manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this,
                "com.dorvatro.beauty.videoeditor.fileProvider", mediaFile);
        return contentUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                UriPathResolver selector = new UriPathResolver(this);
                String path = selector.getPath(uri);

                if (TextUtils.isEmpty(path)) {
                    uri.toString();
                }
            }
        } else if (resultCode == 2007) {
            if (this.videoPath != null) {
                videoView.setVideoPath(this.videoPath);
                videoView.setOnPreparedListener(this);
            }

        } else if (resultCode == 2008) {
            setResult(273);
            finish();
        }

        // super is called after every branch, so the template's own result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }


    @Override
    public void onClick(View view) {

        final int id = view.getId();
        // The play toggle pauses the video and the music together, so the two stay in step.
        if (id == R.id.play_toggle_btn) {

            videoView.pause();

            processor.pause();

            onPlaybackPaused();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View playToggleBtn = findViewById(R.id.play_toggle_btn);
        playToggleBtn.setOnClickListener(this);

        final String outPutPath = this.videoPath;
        // Range extras are read once here; run() uses these values later, off the UI thread.
        this.audioPath = this.getIntent().getStringExtra("audio_path");
        this.audioStartMs = this.getIntent().getIntExtra("audio_start_ms", 0);
        this.audioEndMs = this.getIntent().getIntExtra("audio_end_ms", -1);
        this.processor = new BackgroundMusicPlayer();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after release lets the null checks in onPause and onResume skip a released
        // player.
        this.processor.release();
        this.processor = null;


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.processor != null) {
            this.processor.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.processor != null) {
            this.processor.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
            // shutdownNow interrupts run() if an encode is still in progress, so no encoding
            // continues after the screen is hidden.
            executor.shutdownNow();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (!keepAudio) {
            // On the re-encode route the clip's original audio track is silenced; super.onPrepared
            // still runs in both cases.
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
        super.onPrepared(mediaPlayer);
    }

    @Override
    public void run() {
        try {
            // The muxer gets this activity as its listener. Both encoders are built around the
            // same muxer, and processor.start() begins muxing only after both exist.
            MediaMuxerWrapper processor = new MediaMuxerWrapper(this);
            processor.setListener(this);

            AudioEncoder audioRenderer = new AudioEncoder(processor, processor, EncoderMode.MEDIA_PUSH, this.sourceAudioPath, false, this);
            audioRenderer.setRange(audioStartMs, audioEndMs);


            VideoEncoder videoRenderer = new VideoEncoder(processor, processor, EncoderMode.MEDIA_PUSH,
                    this.videoPath);
            processor.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
