package slideshow.overlay;

import java.util.ArrayList;
import java.util.List;

import org.cynefen.slideshow.save.VideoImage;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The pictures laid over the frame now, each with its bitmap and place.
 */
public class ImageOverlay extends GPUImageFilter {
    private final List<VideoImage> images = new ArrayList<>();

    public void setImages(List<VideoImage> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
    }
}
