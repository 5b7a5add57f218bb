/*
 * Runs synchronously on the calling thread and reports through the callback before start returns.
 * Both overloads first scan the regular codec list for an AVC encoder that accepts the size, frame
 * rate and bit rate. The file overload then opens the file with MediaExtractor and looks for a
 * decoder for its first video track. iFrameInterval is accepted by both but not read.
 */
package slideshow.export;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Checks before an export that the device can do it: an AVC encoder for the size and frame rate
 * (and bit rate), and, given a source, a decoder for its video.
 */
public class VideoPrecomputer {
    public interface Callback {
        void onChecked(boolean supported);
    }

    public void start(String file, int width, int height, int frameRate, int bitRate, int iFrameInterval, Callback callback) {
        boolean supported = canEncode(width, height, frameRate, bitRate);
        if (supported) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(file);
                // Once the file opens, the result is reset to false, so a file with no video track
                // fails the check.
                supported = false;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        // Only the first track whose MIME starts with "video/" is tested, and the
                        // loop stops there. A null from findDecoderForFormat means no regular
                        // decoder matches that format.
                        supported = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception while opening or reading the file counts as unsupported, and the
                // finally block releases the extractor on both paths.
                supported = false;
            } finally {
                extractor.release();
            }
        }
        callback.onChecked(supported);
    }

    public void start(int width, int height, int frameRate, int bitRate, int iFrameInterval, Callback callback) {
        // Without a source file only the encoder check is made.
        callback.onChecked(canEncode(width, height, frameRate, bitRate));
    }

    private static boolean canEncode(int width, int height, int frameRate, int bitRate) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    // Size and frame rate are checked together, and a bitRate of zero or less
                    // skips the bit-rate range test. The first encoder that passes ends the scan.
                    if (video != null && video.areSizeAndRateSupported(width, height, frameRate)
                            && (bitRate <= 0 || video.getBitrateRange().contains(bitRate))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
