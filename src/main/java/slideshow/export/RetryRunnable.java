package slideshow.export;

/**
 * Takes the last drawn frame again while the exporter is finishing.
 */
final class RetryRunnable implements Runnable {
    private final SlideshowExporter exporter;

    RetryRunnable(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        exporter.onFrameRendered();
    }
}
