package app.video.slideshow.config.model;

import java.util.List;

/**
 * The content of a theme's config.json.
 */
public class ConfigModel {
    public int minVersion;
    public List<ConfigItem> items;
}
