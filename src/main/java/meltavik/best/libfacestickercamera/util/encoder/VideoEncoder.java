package meltavik.best.libfacestickercamera.util.encoder;

/**
 * The picture track of a recording, pushed from the camera's clip file; its length is the recording's.
 */
public class VideoEncoder extends MediaEncoder {

    public VideoEncoder(MediaMuxerWrapper muxer, Listener listener, EncoderMode mode, String videoPath) {
        super(muxer, listener, mode, videoPath);
    }
}
