package meltavik.best.libfacestickercamera.util.encoder;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import meltavik.best.libfacestickercamera.util.SaveFileUtil;

/**
 * Joins a VideoEncoder's clip and an optional AudioEncoder's song range into a new video in the save
 * folder, as long as the clip: the song's frames first, then the clip's own for whatever the song range
 * leaves. When every encoder has stopped, the listener gets the new file's path.
 */
public class MediaMuxerWrapper implements MediaEncoder.Listener {

    public interface OnMuxerListener {
        void onPathChanged(String path);
    }

    private final String outputPath;
    private OnMuxerListener listener;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private int running;

    public MediaMuxerWrapper(Context context) throws IOException {
        File file = SaveFileUtil.createSaveFile(context, 3);
        if (file == null) {
            throw new IOException("no save folder");
        }
        outputPath = file.getPath();
    }

    public void setListener(OnMuxerListener listener) {
        this.listener = listener;
    }

    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof AudioEncoder) {
            audioEncoder = (AudioEncoder) encoder;
        } else {
            videoEncoder = (VideoEncoder) encoder;
        }
        running++;
    }

    /** Runs the whole recording: call it off the main thread. */
    public void start() throws IOException {
        videoEncoder.prepare();
        long length = videoEncoder.durationMs(), written = 0;
        try (OutputStream out = new FileOutputStream(outputPath)) {
            if (audioEncoder != null) {
                audioEncoder.prepare();
                written = audioEncoder.writeRange(out, length);
                audioEncoder.stop();
            }
            videoEncoder.writeTo(out, written, length - written);
        }
        videoEncoder.stop();
    }

    @Override
    public void onStopped(MediaEncoder encoder) {
        if (--running == 0 && listener != null) {
            listener.onPathChanged(outputPath);
        }
    }
}
