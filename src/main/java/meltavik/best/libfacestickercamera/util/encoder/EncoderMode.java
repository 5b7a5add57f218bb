package meltavik.best.libfacestickercamera.util.encoder;

/**
 * Where an encoder's samples come from. MEDIA_PUSH: the frames of a media file are pushed to the muxer.
 */
public enum EncoderMode {
    MEDIA_PUSH
}
