/*
 * The camera is opened in onResume and released in onPause, and onPause first stops any recording
 * through onActionClick. A song arrives by EventBus and replaces the current player only if it
 * opens. Stopping hands the cached clip and the song to a MediaMuxerWrapper on a worker thread.
 * The muxer calls onPathChanged, which deletes the clip and opens the preview; IOExceptions come
 * back to the UI thread through onRecordFailed.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.music.MusicActivity;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.widget.MusicClipView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import meltavik.best.libfacestickercamera.audio.player.BackgroundMusicPlayer;
import meltavik.best.libfacestickercamera.camera.CameraDevice;
import meltavik.best.libfacestickercamera.music.MusicClipSettings;
import meltavik.best.libfacestickercamera.util.encoder.AudioEncoder;
import meltavik.best.libfacestickercamera.util.encoder.EncoderMode;
import meltavik.best.libfacestickercamera.util.encoder.MediaMuxerWrapper;
import meltavik.best.libfacestickercamera.util.encoder.VideoEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Records a clip with the camera while a background song plays (picked in the music library, trimmed
 * with the range bar). Stopping joins the clip and the song's range into a video in the save folder
 * and opens PlusCameraPreviewActivity with it and the song (audio_path, audio_start_ms, audio_end_ms).
 */
public class PlusCameraActivity extends Activity implements MediaMuxerWrapper.OnMuxerListener {

    /** Told the range the bar shows: fractions of the song and its length in ms. */
    interface ClipChangedListener {
        /**
         * start and end are fractions 0..1 of the song, and durationMs turns them into ms.
         */
        void onClipChanged(float start, float end, int durationMs);
    }

    /** The longest song range, as the range bar lets it be chosen. */
    private static final float MAX_RANGE_MS = 30000f;

    /**
     * The picked song's player, null until one opens. It restarts at each recording start and
     * pauses when recording stops and in onPause.
     */
    BackgroundMusicPlayer rangeHelper;
    MusicClipView rangeView;
    /** The song range in ms. */
    int startMs;
    /**
     * Sent as audio_end_ms only when a song is set; otherwise -1 is sent.
     */
    int endMs;
    final ClipChangedListener rangeListener = new ClipChangedListener() {
        @Override
        public void onClipChanged(float start, float end, int durationMs) {
            // With start 0.25, end 0.5 and 60000 ms this shows "00:15 - 00:30".
            rangeText.setText(time(start * durationMs) + " - " + time(end * durationMs));
        }
    };

    private CameraDevice camera;
    /**
     * Starts on the back lens; switchCamera alternates it.
     */
    private int facing = CameraDevice.FACING_BACK;
    private ImageView preview;
    private View controls;
    private View actionButton;
    private TextView rangeText;
    private String musicPath;
    /**
     * The raw recording in the cache folder; it is deleted once the muxed video exists.
     */
    private String clipPath;
    /**
     * Decides what the record button does and blocks switching lenses.
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_camera);
        preview = (ImageView) findViewById(R.id.camera_preview);
        controls = findViewById(R.id.camera_controls);
        rangeText = (TextView) findViewById(R.id.tv_music_range);
        rangeView = (MusicClipView) findViewById(R.id.music_clip_view);
        rangeView.setListener(new MusicClipChangeListener(this));
        actionButton = findViewById(R.id.btn_record);
        actionButton.setOnClickListener(new CameraActionClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlusCameraActivity.this, MusicActivity.class));
            }
        });
        findViewById(R.id.btn_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        // Registered here so that onMusicEvent receives the song picked in MusicActivity;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /** The song picked in the music library, with the range chosen there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicEvent event) {
        // An event without a URL is ignored and keeps any song already set.
        if (event.music == null || event.music.getUrl() == null) {
            return;
        }
        BackgroundMusicPlayer player = new BackgroundMusicPlayer();
        try {
            // If the song cannot be opened, the new player is freed and the previous player and
            // path stay in place.
            player.setDataSource(event.music.getUrl());
        } catch (IOException | RuntimeException e) {
            player.release();
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
            return;
        }
        if (rangeHelper != null) {
            rangeHelper.release();
        }
        rangeHelper = player;
        musicPath = event.music.getUrl();
        // At least 1 ms, so the fractions below stay finite.
        float duration = Math.max(player.getDuration(), 1);
        findViewById(R.id.music_range_layout).setVisibility(View.VISIBLE);
        // For a 120000 ms song and an event of 30000..60000 the bar gets 0.25..0.5, with a widest
        // span of 30000/120000 = 0.25. An end of 0 or less selects up to the song's end (1).
        rangeView.setRange(event.startMs / duration, (event.endMs > 0 ? event.endMs : duration) / duration,
                MAX_RANGE_MS / duration);
    }

    /** The record button: starts a recording, or stops it and makes the video. */
    void onActionClick() {
        if (camera == null) {
            return;
        }
        if (!recording) {
            // A timestamped name, so each recording gets its own cache file.
            clipPath = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".mp4").getPath();
            camera.startRecording(clipPath);
            recording = true;
            actionButton.setSelected(true);
            setControlsVisible(false);
            if (rangeHelper != null) {
                rangeHelper.restart();
            }
            return;
        }
        recording = false;
        actionButton.setSelected(false);
        // Stays disabled until muxing ends or fails, so a tap cannot start a recording while one
        // is being muxed.
        actionButton.setEnabled(false);
        if (rangeHelper != null) {
            rangeHelper.pause();
        }
        try {
            // If stopping fails, the controls come back and nothing is muxed.
            camera.stopRecording();
        } catch (IOException e) {
            onRecordFailed(e);
            return;
        }
        // Muxing runs off the UI thread; this activity is the muxer's listener, so onPathChanged
        // arrives on the muxer's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMuxerWrapper muxer = new MediaMuxerWrapper(PlusCameraActivity.this);
                    muxer.setListener(PlusCameraActivity.this);
                    // The encoders are handed the muxer and are not stored here. The audio one is
                    // built only when a song is set, with its range read from MusicClipSettings.
                    new VideoEncoder(muxer, muxer, EncoderMode.MEDIA_PUSH, clipPath);
                    if (musicPath != null) {
                        new AudioEncoder(muxer, muxer, EncoderMode.MEDIA_PUSH, musicPath, false, PlusCameraActivity.this)
                                .setRange(MusicClipSettings.getClipStart(), MusicClipSettings.getClipEnd());
                    }
                    muxer.start();
                } catch (final IOException e) {
                    // The failure goes back to the UI thread, because onRecordFailed touches
                    // views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRecordFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void onRecordFailed(IOException e) {
        actionButton.setEnabled(true);
        setControlsVisible(true);
        ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
    }

    /** The video is made: preview it with the song. */
    @Override
    public void onPathChanged(final String path) {
        // Runs on the muxer's thread, so the cache file is deleted there and the view work is
        // posted to the UI thread.
        new File(clipPath).delete();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionButton.setEnabled(true);
                setControlsVisible(true);
                Intent intent = new Intent(PlusCameraActivity.this, PlusCameraPreviewActivity.class);
                intent.putExtra("video_path", path);
                intent.putExtra("audio_path", musicPath);
                intent.putExtra("audio_start_ms", startMs);
                // -1 marks a video with no song.
                intent.putExtra("audio_end_ms", musicPath == null ? -1 : endMs);
                intent.putExtra("extra_function", getIntent().getStringExtra("extra_function"));
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273: the share screen went home, so the camera closes too.
        if (requestCode == 1 && resultCode == 273) {
            finish();
        }
    }

    /** Turns to the other lens behind a flip of the last frame (mirror_preview). */
    private void switchCamera() {
        // Lenses cannot change during a recording.
        if (recording) {
            return;
        }
        ImageView mirror = (ImageView) findViewById(R.id.mirror_preview);
        // The mirror holds the last preview frame while the camera reopens behind it.
        mirror.setImageDrawable(preview.getDrawable());
        mirror.setVisibility(View.VISIBLE);
        setControlsVisible(false);
        facing = facing == CameraDevice.FACING_BACK ? CameraDevice.FACING_FRONT : CameraDevice.FACING_BACK;
        openCamera();
        // Shrinks the mirror's width to 0 about its centre over 300 ms; AnimationEndListener
        // handles the end.
        Animation flip = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flip.setDuration(300);
        flip.setAnimationListener(new AnimationEndListener(this));
        mirror.startAnimation(flip);
    }

    void setControlsVisible(boolean visible) {
        controls.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void openCamera() {
        // The open camera is released first, so only one is ever held.
        if (camera != null) {
            camera.release();
        }
        camera = CameraDevice.open(facing);
        preview.setImageBitmap(camera.getPreviewFrame(preview.getWidth(), preview.getHeight()));
    }

    private static String time(float ms) {
        // Rounds to whole seconds: 89500 ms becomes 90 s, shown as "01:30".
        int s = Math.round(ms / 1000f);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on each resume, because onPause releases the camera.
        openCamera();
        if (rangeHelper != null) {
            rangeHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            // A running recording is stopped, and therefore muxed, before the camera is released.
            onActionClick();
        }
        if (rangeHelper != null) {
            rangeHelper.pause();
        }
        // After this, camera is null, so onActionClick returns at once until onResume opens it
        // again.
        camera.release();
        camera = null;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destruction so no more music events arrive.
        EventBus.getDefault().unregister(this);
        if (rangeHelper != null) {
            rangeHelper.release();
        }
        super.onDestroy();
    }
}
