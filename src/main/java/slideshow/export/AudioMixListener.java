package slideshow.export;

import slideshow.audio.AudioMixer;

/**
 * The sound mix's course: its progress is the first part of the sound phase; done (state 2: the
 * mixed file is there) or not, the encoding starts on the exporter's thread, with silence when
 * there is no mix.
 */
final class AudioMixListener implements AudioMixer.Listener {
    private final SlideshowExporter exporter;

    AudioMixListener(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onProgress(float progress) {
        SlideshowExporter.dispatchProgress(exporter, 1, progress);
    }

    @Override
    public void onFinish() {
        exporter.state = 2;
        startEncoding();
    }

    @Override
    public void onError() {
        startEncoding();
    }

    private void startEncoding() {
        exporter.handler.post(new Runnable() {
            @Override
            public void run() {
                exporter.startEncoding();
            }
        });
    }
}
