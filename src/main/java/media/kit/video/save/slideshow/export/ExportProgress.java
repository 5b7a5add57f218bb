package media.kit.video.save.slideshow.export;

/**
 * How far an export is.
 */
public class ExportProgress {
    public interface Listener {
        /** 0..1. */
        void onProgress(float progress);
    }
}
