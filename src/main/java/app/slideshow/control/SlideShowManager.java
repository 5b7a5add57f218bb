/*
 * Keeps the slideshow's resource list, the timing arithmetic over it and the image loader that
 * serves it. Timing methods walk the list in order and sum each resource's playTime or
 * calculateTotalTime. From those sums they map a time to a resource, and a resource to an offset,
 * an end time or the total duration. Image calls go through the ResourceLoader; without one they
 * return null or call the listener at once with a null bitmap. Work passed to post waits in a
 * queue until runPendingTasks runs it in order.
 */
package app.slideshow.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import app.video.slideshow.config.ConfigBuilder;
import app.video.slideshow.config.model.ConfigItem;
import app.video.slideshow.config.model.LayerItem;
import app.image.request.ImageRequest;
import app.image.request.ResourceLoader;
import org.cynefen.slideshow.trans.TransRes;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * SlideShow manager
 */
public class SlideShowManager {
    /**
     * Set back to null by release, so image methods check it for null; some also check the static
     * ResourceLoader.released flag.
     */
    public ResourceLoader resourceLoader = null;
    /**
     * Holds the caller's list itself: release clears that list in place, and computeDuration locks
     * on it.
     */
    List<InputRes> resources = null;
    //resource list

    public int totalDuration = 0;          //video duration

    /**
     * Filled by post, drained by runPendingTasks and emptied by release, always under this list's
     * own lock.
     */
    final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    // Pending tasks queue

    public ConfigBuilder theme = null;
    /**
     * Every setTheme call resets these six timing fields to false and 0, then copies them from the
     * theme's in and out settings.
     */
    public boolean transitionInEnabled = false;
    public boolean transitionOutEnabled = false; // transition out
    public int inStartTime = 0;
    public int inDuration = 0; // transition in
    public int outStartTime = 0;
    public int outDuration = 0; // transition out

    public SlideShowManager() {
        resourceLoader = ResourceLoader.create();
    }

    public SlideShowManager(List<InputRes> mResources) {
        resources = mResources;
        // With a null list no loader is made here; runPendingTasks creates one once a list is
        // present.
        if (resources != null) {
            if (resourceLoader == null || ResourceLoader.released) {
                resourceLoader = ResourceLoader.create();
            }
        }
        computeDuration();
    }

    public Bitmap loadResImage(Context context, InputRes res) {
        if (resourceLoader != null) return resourceLoader.loadResImage(context, res);
        Log.i("SlideShow", "-------getResImageSync-------mResLoader is null!");
        return null;
    }

    /**
     * Loads the resource image; without a loader the listener is told at once.
     *
     * @return null or bitmap
     */
    public Bitmap loadResImageAsync(Context context, InputRes res, ImageRequest.ImageRequestListener listener, boolean fromCache) {
        if (resourceLoader != null)
            return resourceLoader.loadResImage(context, res, listener, fromCache);
        if (listener != null) {
            listener.onBitmapLoaded(null, res, null);
        }
        return null;
    }

    /**
     * @return null or Bitmap
     */
    public Bitmap loadImageByPath(Context context, String path, boolean async,
                                        ImageRequest.ImageRequestListener listener, boolean fromCache) {
        if (resourceLoader != null)
            return resourceLoader.loadImageByPath(context, path, async, listener, fromCache);
        if (listener != null) {
            listener.onBitmapLoaded(null, null, path);
        }
        return null;
    }

    /**
     * Wraps instead of failing: negative and past-end positions both become 0, so with 3 resources
     * getRes(-1) and getRes(3) return the first. Only a null or empty list gives null.
     */
    public InputRes getRes(int position) {
        if (resources == null || resources.size() <= 0) return null;
        if (position < 0) position = 0;
        if (position >= resources.size()) {
            position = 0;
        }
        if (position <= resources.size()) {
            return resources.get(position);
        }
        return null;
    }

    /**
     * release resources
     */
    public void release() {
        // Clears the caller's list in place and drops queued tasks without running them, then
        // releases and nulls the loader.
        if (resources != null) {
            resources.clear();
        }
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        if (resourceLoader != null) {
            resourceLoader.release();
            resourceLoader = null;
        }
    }

    public void setSize(int width, int height) {
        if (resourceLoader != null) resourceLoader.setSize(width, height);
    }

    /**
     * Only queues a ReorderTask for the from..to range; nothing loads until runPendingTasks drains
     * the queue.
     */
    public void loadImagesAsync(int from, int to, final LoadCompleteListener listener) {
        post(new ReorderTask(this, listener, from, to));
    }

    /**
     * Replaces the theme and evicts the previous theme's layer images from the cache.
     * @param theme
     */
    public void setTheme(ConfigBuilder theme) {
        ConfigBuilder oldTheme = this.theme;
        if (oldTheme != null) {
            synchronized (oldTheme) {
                this.theme = theme;
            }
        } else {
            this.theme = theme;
        }
        transitionInEnabled = false;
        transitionOutEnabled = false;
        inStartTime = 0;
        inDuration = 0;
        outStartTime = 0;
        outDuration = 0;
        if (this.theme != null) {
            if (this.theme.hasIn) {
                transitionInEnabled = true;
                inStartTime = this.theme.inStartTime;
                inDuration = this.theme.inDuration;
            } else {
                transitionInEnabled = false;
            }
            if (this.theme.hasOut) {
                transitionOutEnabled = true;
                outStartTime = this.theme.outStartTime;
                outDuration = this.theme.outDuration;
            } else {
                transitionOutEnabled = false;
            }
        } else {
            transitionOutEnabled = false;
            transitionInEnabled = false;
        }
        // Evicts the old theme's layer paths only while the loader exists and is not released.
        // Passing the same theme again still evicts its own layers, because oldTheme is then that
        // theme.
        if (resourceLoader != null && !ResourceLoader.released && oldTheme != null && oldTheme.model != null
                && oldTheme.model.items != null) {
            for (final ConfigItem itemItem : oldTheme.model.items) {
                if (itemItem.layer != null && itemItem.layer.layers != null) {
                    for (final LayerItem layer : itemItem.layer.layers) {
                        resourceLoader.evict(layer.path);
                    }
                }
            }
        }
    }

    /**
     * add resouce list
     * @param list
     */
    public void setResources(List<InputRes> list) {
        this.resources = list;
        computeDuration();
    }

    public void setLoaderEnabled(boolean enabled) {
        if (resourceLoader != null) {
            resourceLoader.setEnabled(enabled);
        }
    }

    public boolean containsRes(InputRes res) {
        if (resources != null) {
            return resources.contains(res);
        }
        return false;
    }

    public int getResCount() {
        return resources != null ? resources.size() : 0;
    }

    public int indexOfRes(InputRes res) {
        return (res == null || resources == null || !resources.contains(res)) ? -1 :
                resources.indexOf(res);
    }

    public Bitmap getCachedBitmap(String path) {
        if (resourceLoader != null && !ResourceLoader.released) {
            return resourceLoader.getCachedBitmap(path);
        }
        return null;
    }

    public InputRes getResAt(int index) {
        if (resources == null || index < 0 || index >= resources.size()) {
            return null;
        }
        return resources.get(index);
    }

    /**
     * Adds calculateTotalTime of each resource before res, then 10. Totals of 3000 and 2000 before
     * the third item give 5010, the first item gives 10, and a null or absent res gives 0.
     */
    public int getResOffset(InputRes res) {
        if (res == null || resources == null || !resources.contains(res)) return 0;
        int index = resources.indexOf(res);
        if (index < 0 || index >= resources.size()) return 0;
        int offset = 0;
        for (int i = 0; i < index; i++) {
            InputRes inputRes = resources.get(i);
            if (inputRes != null) {
                offset += inputRes.calculateTotalTime();
            }
        }
        return offset + 10;
    }

    /**
     * Each non-null entry takes its playTime, and a time belongs to the first entry whose running
     * total exceeds it. With playTimes 3000 and 2000, 2999 gives the first, 3000 the second and
     * 5000 null.
     */
    public InputRes findResAtTime(int time) {
        if (time < 0) return null;
        if (resources == null) return null;

        int total = 0;
        for (int i = 0; i < resources.size(); i++) {
            InputRes res = resources.get(i);
            if (res != null) {
                total += res.playTime;
                if (total > time) {
                    return res;
                }
            }
        }
        return null;
    }

    public List<InputRes> getResources() {
        return resources;
    }

    /**
     * Recomputes and stores the total video duration.
     * @return
     */
    public int updateTotalDuration() {
        // Same sum as computeDuration, but stored in totalDuration, taken without locking the
        // list, and expecting no null entries. Totals of 3000 and 2000 with a last transition time
        // of 500 give 4500.
        int totalTime = 0;
        if (resources != null && resources.size() > 0) {
            for (int i = 0; i < resources.size(); i++) {
                InputRes res = resources.get(i);
                totalTime = totalTime + res.calculateTotalTime();
                //最后一个转场扣除
                if (i == resources.size() - 1) {
                    totalTime = totalTime - res.getTransTime();
                }
            }
        }
        totalDuration = totalTime;
        return totalTime;
    }

    /**
     * Gives -1 when no entry covers the time. For a resource listed twice, indexOfRes returns its
     * first index even if the time falls in a later copy.
     */
    public int getResIndexAtTime(int time) {
        InputRes res = findResAtTime(time);
        if (res != null) return indexOfRes(res);
        return -1;
    }

    /**
     * Adds playTime up to and including res, then subtracts from res's slot either its transition
     * time, when the transition is not trans_none, or calculateTotalTime plus 10. With playTimes
     * 3000 and 2000, a second item with a 500 transition ends at 4500. An absent res gives 0.
     */
    public int getResEndTime(InputRes res) {
        int endTime = 0;
        if (res != null && resources != null && resources.contains(res)) {
            int index = resources.indexOf(res);
            if (index >= 0 && index < resources.size()) {
                for (int i = 0; i <= index; i++) {
                    InputRes res2 = resources.get(i);
                    if (res2 != null) {
                        endTime += res2.playTime;

                        if (i == index) {
                            TransRes transRes = res2.getTransRes();
                            if (transRes != null && transRes.getNameResId() != R.string.trans_none) {
                                endTime -= res2.getTransTime();
                            } else {
                                endTime -= res2.calculateTotalTime() + 10;
                            }
                        }
                    }
                }
            }
        }
        return endTime;
    }

    /**
     * Reads the theme directly, not the copied fields: inStartTime 200 and inDuration 800 give
     * 1000. It returns 0 when there is no theme or hasIn is false.
     */
    public int getTransitionInLength() {
        if (theme != null && theme.hasIn) {
            return theme.inStartTime + theme.inDuration;
        }
        return 0;
    }

    /**
     * Looks up the cache by the resource's file path; null when res is null or the loader is
     * missing or released.
     */
    public Bitmap getResBitmap(InputRes res) {
        if (res != null && resourceLoader != null && !ResourceLoader.released) {
            return resourceLoader.getCachedBitmap(res.getFilePath());
        }
        return null;
    }

    public void setLoaderPosition(int iconSize) {
        if (resourceLoader != null) {
            resourceLoader.setIconSize(iconSize);
        }
    }

    /**
     * For each resource, evicts its cached paths (the icon too for type 2), then deletes the
     * filePath and mirrorPath files and nulls both fields. Deleting and nulling happen even when
     * the loader is released.
     */
    public void recycleBitmaps() {
        if (resourceLoader != null && resources != null) {
            for (InputRes res : resources) {
                if (resourceLoader != null && !ResourceLoader.released) {
                    if (res.type == 2) {
                        resourceLoader.evict(res.iconPath);
                    }
                    resourceLoader.evict(res.filePath);
                    resourceLoader.evict(res.mirrorPath);
                }
                deleteFile(res.filePath);
                deleteFile(res.mirrorPath);
                res.filePath = null;
                res.mirrorPath = null;
            }
        }
    }

    /**
     * Does nothing while the list is null. Tasks run in posting order on the calling thread with
     * the queue lock held, so a task that posts from the same thread runs in this same pass.
     */
    public void runPendingTasks() {
        if (resources == null) return;
        if (resourceLoader == null) {
            resourceLoader = ResourceLoader.create();
        }
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    /**
     * Computes the total video duration.
     * @return
     */
    public int computeDuration() {
        // Sums calculateTotalTime over non-null entries while holding the list's lock, then
        // subtracts the last entry's transition time; a null last entry means nothing is
        // subtracted.
        int durationMillis = 0;
        if (resources == null) {
            return durationMillis;
        }

        synchronized (resources) {
            for (int i = 0; i < resources.size(); i++) {
                InputRes res = resources.get(i);
                if (res != null) {
                    durationMillis += res.calculateTotalTime();

                    //最后一个转场扣除
                    if (i == resources.size() - 1) {
                        durationMillis = durationMillis - res.getTransTime();
                    }
                }
            }
        }
        return durationMillis;
    }

    /**
     * delete file path
     * @param path
     */
    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips a null key, a null or recycled bitmap, or a missing loader.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (resourceLoader != null && key != null && bitmap != null && !bitmap.isRecycled()) {
            resourceLoader.cacheBitmap(key, bitmap);
        }
    }

    public void post(Runnable pendingTask) {
        if (pendingTask != null) {
            synchronized (pendingTasks) {
                pendingTasks.add(pendingTask);
            }
        }
    }

    public interface LoadCompleteListener {
        public void onComplete();
    }
}
