package slideshow.export;

/**
 * An encoder that VideoFilterRenderer draws frames for: it makes its input surface, and takes each
 * frame drawn into it.
 */
public abstract class ExporterBase {
    public abstract boolean hasEncoder();

    /** Makes the encoder's input surface current for drawing, creating it once. */
    public abstract boolean prepareInputSurface();

    /** A frame was drawn into the input surface: time it and hand it to the encoder. */
    public abstract void onFrameRendered();
}
