package slideshow.export;

/**
 * Feeds the sound to the encoder off the exporter's thread.
 */
final class EncodeRunnable implements Runnable {
    private final SlideshowExporter exporter;

    EncodeRunnable(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        exporter.feedAudio();
    }
}
