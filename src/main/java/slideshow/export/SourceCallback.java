package slideshow.export;

/**
 * The check with the largest clip: a clip the device cannot decode fails the export.
 */
final class SourceCallback implements VideoPrecomputer.Callback {
    private final SlideshowExporter exporter;

    SourceCallback(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onChecked(boolean supported) {
        if (supported) {
            exporter.startExport();
        } else {
            exporter.handler.sendEmptyMessage(277);
        }
    }
}
