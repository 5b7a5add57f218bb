package slideshow.gif;

import android.content.Context;

import com.cynefen.slideshow.save.VideoGif;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The GIF stickers laid over the frame: those whose time span (ms) holds the play time are shown.
 */
public class GifOverlay extends GPUImageFilter {
    private final List<VideoGif> gifs = new ArrayList<>();
    private final List<VideoGif> shown = new ArrayList<>();

    public GifOverlay(Context context) {
    }

    public void setGifs(List<VideoGif> list) {
        gifs.clear();
        if (list != null) {
            gifs.addAll(list);
        }
    }

    public void setPlayTime(long timeMs) {
        shown.clear();
        for (VideoGif gif : gifs) {
            if (gif.startTime <= timeMs && timeMs <= gif.endTime) {
                shown.add(gif);
            }
        }
    }

    public void destroy() {
        gifs.clear();
        shown.clear();
    }
}
