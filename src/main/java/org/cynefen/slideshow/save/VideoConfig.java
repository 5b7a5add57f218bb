/*
 * Holds the export settings for the slideshow video. Static fields set the width, height, frame
 * rate, rotation and quality that the exporter reads. A lazily built singleton adds the encoder
 * bitrate, key-frame interval, output path and H.264 MIME type. getInstance builds that singleton
 * once, using double-checked locking on a private lock object. Its constructor scans the device
 * codec list and throws if no encoder accepts "video/avc", so the first getInstance call fails on
 * such devices.
 */
package org.cynefen.slideshow.save;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Environment;

/**
 * The configs of a video, such as width, height, encode format.
 */
public class VideoConfig {
    public static int videoWidth = 720; // the width of exported video
    public static int videoHeight = 720; // the height of exported video

    public static int frameRate = 25; // frame rate of exported video

    /**
     * Resolved once when the class loads, so the output path below stays fixed for the life of the
     * process.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory().getPath();
    public static final String outputPath = storageDir + "/1Test_720x720_4.mp4";
    public static int rotation = 0;
    public static int quality = 100;

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed object.
     */
    private static volatile VideoConfig instance = null;
    private static final Object lock = new Object();

    public final int bitrate;
    public final String mimeType;
    public final int iFrameInterval; // interval of the i frame
    public final String outputFilePath; // output file path

    private VideoConfig() {
        // 4 * 1024 * 1024 = 4194304.
        bitrate = 4 * 1024 * 1024;
        iFrameInterval = 1;
        outputFilePath = outputPath;

        int numCodecs = MediaCodecList.getCodecCount();
        String avcType = null;
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    // The loop keeps scanning after a match, so avcType ends up "video/avc"
                    // whenever any encoder lists it.
                    if ("video/avc".equals(type)) {
                        avcType = type;
                    }
                }
            }
        }
        if (avcType == null) {
            throw new UnsupportedOperationException(String.format("Not support MIME: %s", "video/avc"));
        }
        mimeType = avcType;
    }

    public static VideoConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoConfig();
                }
            }
        }
        return instance;
    }
}
