package app.video.slideshow.config.model;

/**
 * One image layer of a theme item.
 */
public class LayerItem {
    public String path;
}
