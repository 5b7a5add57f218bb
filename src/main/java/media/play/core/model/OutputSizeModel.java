package media.play.core.model;

/**
 * Size and rotation (degrees) of a source video, as its file states them.
 */
public class OutputSizeModel {
    private final int width;
    private final int height;
    private final int rotation;

    public OutputSizeModel(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
