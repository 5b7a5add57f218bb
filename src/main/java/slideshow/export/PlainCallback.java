package slideshow.export;

/**
 * The check without clips: a size the encoder cannot take is stepped down once before export.
 */
final class PlainCallback implements VideoPrecomputer.Callback {
    private final SlideshowExporter exporter;

    PlainCallback(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onChecked(boolean supported) {
        if (!supported) {
            exporter.computeOutputSize();
        }
        exporter.startExport();
    }
}
