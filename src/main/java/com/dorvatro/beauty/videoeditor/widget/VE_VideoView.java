/*
 * Stacks a VideoView and an ImageView in a frame and shows one of them. playMedia picks the video,
 * started at once and looped once prepared, or the picture loaded from the file. setPreviewSize
 * gives both children the same size, centred in the frame. Pause and resume act only when the
 * current media is a video.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

/**
 * The share screen's preview of a saved file: a video looped in a VideoView, or a picture, centred in a
 * box of the preview size.
 */
public class VE_VideoView extends FrameLayout implements MediaPlayer.OnPreparedListener {
    private final VideoView videoView;
    private final ImageView imageView;
    private boolean isVideo;

    public VE_VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        imageView = new ImageView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPreviewSize(int width, int height) {
        // Both children get the size, so switching between video and picture keeps the same box;
        // requestLayout applies the changed params.
        for (View child : new View[]{videoView, imageView}) {
            child.getLayoutParams().width = width;
            child.getLayoutParams().height = height;
        }
        requestLayout();
    }

    public void playMedia(String path, boolean isVideo) {
        this.isVideo = isVideo;
        videoView.setVisibility(isVideo ? VISIBLE : GONE);
        imageView.setVisibility(isVideo ? GONE : VISIBLE);
        if (isVideo) {
            videoView.setVideoPath(path);
            // Looping is set in onPrepared because the MediaPlayer is only handed out once the
            // VideoView has prepared it. A start before then is remembered by VideoView and played
            // when ready.
            videoView.setOnPreparedListener(this);
            videoView.start();
        } else {
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }

    public void pausePlayback() {
        if (isVideo) {
            videoView.pause();
        }
    }

    public void resumePlayback() {
        if (isVideo && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    public void releasePlayer() {
        videoView.stopPlayback();
    }
}
