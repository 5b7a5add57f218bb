package app.video.slideshow.config.model;

import java.util.List;

/**
 * One part of a theme: "in", "out" or a transition (matched by index), with its layer images.
 */
public class ConfigItem {
    public int index;
    public String type;
    public int startTime;
    public int duration;
    public Layer layer;

    public static class Layer {
        public List<LayerItem> layers;
    }
}
