package app.video.slideshow.config;

import android.content.Context;

import java.io.File;

import app.video.slideshow.config.model.ConfigItem;
import app.video.slideshow.config.model.ConfigModel;
import app.video.slideshow.config.model.LayerItem;

/**
 * A theme read from its config.json: the items with their layer images, and the opening ("in")
 * and closing ("out") parts with their start and length in ms.
 */
public class ConfigBuilder {
    public static final int SUPPORTED_VERSION = 1;

    public ConfigModel model;
    /** The layer paths are inside the app's assets rather than on disk. */
    public boolean fromAssets;
    public boolean hasIn;
    public boolean hasOut;
    public int inStartTime;
    public int inDuration;
    public int outStartTime;
    public int outDuration;

    /**
     * Takes the model and makes each layer path relative to the theme folder dir.
     */
    public void init(Context context, ConfigModel config, String dir, boolean fromAssets) {
        this.model = config;
        this.fromAssets = fromAssets;
        if (config == null || config.items == null) {
            return;
        }
        for (ConfigItem item : config.items) {
            if (item.layer != null && item.layer.layers != null) {
                for (LayerItem layer : item.layer.layers) {
                    layer.path = dir + File.separator + layer.path;
                }
            }
            if ("in".equals(item.type)) {
                hasIn = true;
                inStartTime = item.startTime;
                inDuration = item.duration;
            } else if ("out".equals(item.type)) {
                hasOut = true;
                outStartTime = item.startTime;
                outDuration = item.duration;
            }
        }
    }
}
