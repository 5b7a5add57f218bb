/*
 * Robolectric tests with native graphics that write real PNG and JPEG files and give a video path
 * its metadata through ShadowMediaMetadataRetriever. The picked items are passed through a Bundle
 * and a Parcel and turned into InputRes entries, and SlideShowManager is then checked for total
 * duration, offsets, lookup by time, reordering through its pending task queue, and asynchronous
 * bitmap loading with its cache.
 */
package app.slideshow.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcel;

import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.trans.TransResManager;
import org.galmerix.lib.media.BMMediaItemRes;
import org.galmerix.lib.service.BMImageMediaItem;
import org.galmerix.lib.video.service.BMVideoMediaItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Picked photos and a video become the timeline the editors build (as VideoMainActivity does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a 400x300 solid red ARGB bitmap to the cache folder at quality 90 in the given format
     * and returns the file path.
     */
    private String picture(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file.getPath();
    }

    private static BMImageMediaItem photo(String path) {
        BMImageMediaItem item = new BMImageMediaItem();
        item.setPath(path);
        return item;
    }

    /** Builds the timeline from the picked items after they went through the editor's intent. */
    private List<InputRes> timeline(ArrayList<BMMediaItemRes> picked) {
        // The list is written to a Parcel and read back, so each item is rebuilt by its Parcelable
        // creator, and the test class's loader is used to resolve the item classes.
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("video_and_image", picked);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        List<InputRes> list = new ArrayList<>();
        for (BMMediaItemRes item : received.<BMMediaItemRes>getParcelableArrayList("video_and_image")) {
            InputRes res = new InputRes();
            // For a video, the path becomes the name, type is 0, the start and end come from its
            // range, fadeTime holds the whole duration and layerIndex holds the rotation angle.
            if (item instanceof BMVideoMediaItem) {
                BMVideoMediaItem video = (BMVideoMediaItem) item;
                res.name = video.getPath();
                res.type = 0;
                res.startTime = video.getVideoRangeStartTime();
                res.endTime = video.getVideoRangeEndTime();
                res.fadeTime = video.getVideoDuration();
                res.layerIndex = video.getRotateAngle();
                res.mediaItem = video;
            } else {
                // Photos get type 1 and a fixed 1000 ms each.
                res.type = 1;
                res.setImageItem((BMImageMediaItem) item);
                res.durationMs = 1000;
            }
            list.add(res);
        }
        return list;
    }

    private BMVideoMediaItem video(String path) {
        // The shadow is given a duration of 4000 ms, a rotation of 90 and a 320x240 frame at time
        // 0 for this path. The file itself is never written, and a real retriever reads the values
        // back into the item.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        BMVideoMediaItem item = new BMVideoMediaItem();
        item.setPath(path);
        item.setDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        item.setRotation(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
        return item;
    }

    private static Bitmap await(SlideShowManager manager, Context context, InputRes res, String[] key) throws Exception {
        // The callback stores the bitmap and the path, then releases the latch, so the test thread
        // waits up to 10 seconds and fails if the callback never runs.
        CountDownLatch done = new CountDownLatch(1);
        Bitmap[] loaded = new Bitmap[1];
        manager.loadResImageAsync(context, res, (bitmap, item, path) -> {
            loaded[0] = bitmap;
            key[0] = path;
            done.countDown();
        }, true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return loaded[0];
    }

    @Test
    public void timelineDurationOffsetsLookupAndReorder() throws Exception {
        ArrayList<BMMediaItemRes> picked = new ArrayList<>();
        picked.add(video(new File(context.getCacheDir(), "clip.mp4").getPath()));
        picked.add(photo(picture("a.png", Bitmap.CompressFormat.PNG)));
        picked.add(photo(picture("b.jpg", Bitmap.CompressFormat.JPEG)));
        List<InputRes> list = timeline(picked);
        TransResManager.init(context);
        InputRes clip = list.get(0), a = list.get(1), b = list.get(2);
        // The clip lasts 4000 ms plus a 500 ms transition, a is 1000 ms with the "none"
        // transition, and b is 2000 ms plus 500 ms.
        clip.setTransRes(new TransRes(0, 500));
        a.setTransRes(TransResManager.transList.get(0)); // "none" adds nothing
        b.durationMs = 2000;
        b.setTransRes(new TransRes(0, 500));
        assertEquals(90, clip.layerIndex);

        SlideShowManager manager = new SlideShowManager(list);
        // Each item's time includes its transition; the last item's transition is taken off.
        assertEquals(4500 + 1000 + 2500 - 500, manager.updateTotalDuration());
        // Offsets start at 10 and advance by each item's time including its transition: 10, then
        // 10 + 4500 = 4510, then 4510 + 1000 = 5510.
        assertEquals(10, manager.getResOffset(clip));
        assertEquals(4510, manager.getResOffset(a));
        assertEquals(5510, manager.getResOffset(b));
        // Lookup uses the running totals without the 10: the clip covers 0–4499, a 4500–5499 and b
        // from 5500. 8000 is past the 7500 total and finds nothing.
        assertSame(clip, manager.findResAtTime(4499));
        assertSame(a, manager.findResAtTime(4500));
        assertEquals(2, manager.getResIndexAtTime(5500));
        assertNull(manager.findResAtTime(8000));

        boolean[] moved = new boolean[1];
        // Moving index 0 to index 2 is only queued, and it takes effect when runPendingTasks runs.
        // The clip then comes last and its transition is the one dropped, so the total is still
        // 7500 and its offset becomes 10 + 1000 + 2500 = 3510.
        manager.loadImagesAsync(0, 2, () -> moved[0] = true);
        assertEquals(0, manager.indexOfRes(clip)); // queued until the queue is run
        manager.runPendingTasks();
        assertTrue(moved[0]);
        assertEquals(List.of(a, b, clip), manager.getResources());
        assertEquals(1000 + 2500 + 4500 - 500, manager.updateTotalDuration());
        assertEquals(3510, manager.getResOffset(clip));
    }

    @Test
    public void bitmapsLoadOffTheCallerAndComeFromTheCacheAfter() throws Exception {
        ArrayList<BMMediaItemRes> picked = new ArrayList<>();
        picked.add(photo(picture("c.png", Bitmap.CompressFormat.PNG)));
        picked.add(video(new File(context.getCacheDir(), "clip2.mp4").getPath()));
        List<InputRes> list = timeline(picked);
        SlideShowManager manager = new SlideShowManager(list);
        // The 200x200 size limits the loaded bitmaps, and the loader position of 50 matches the
        // 50-pixel width of the cached icon checked below.
        manager.setSize(200, 200);
        manager.setLoaderPosition(50);
        InputRes photo = list.get(0);

        String[] key = new String[1];
        Bitmap first = await(manager, context, photo, key);
        // Fitting 400x300 into 200x200 takes the smaller scale, min(200/400, 200/300) = 0.5,
        // giving 200x150.
        assertEquals(200, first.getWidth()); // 400x300 fitted into 200x200
        assertEquals(150, first.getHeight());
        assertEquals(Color.RED, first.getPixel(10, 10));
        // The path the callback reports is the photo's file path.
        assertEquals(photo.getFilePath(), key[0]);
        assertSame(first, manager.getResBitmap(photo));
        assertEquals(50, manager.getCachedBitmap(photo.getIconPath()).getWidth());
        // The second request is answered from the cache, at once.
        assertSame(first, manager.loadResImageAsync(context, photo, null, true));

        // The synchronous loader returns the video's 320x240 frame fitted at 200/320 = 0.625,
        // giving 200x150.
        Bitmap frame = manager.loadResImage(context, list.get(1));
        assertEquals(200, frame.getWidth());
        assertEquals(150, frame.getHeight());
    }

    @Test
    public void aMissingPhotoLoadsNothing() throws Exception {
        ArrayList<BMMediaItemRes> picked = new ArrayList<>();
        // The file is never written. The callback still runs, with a null bitmap and the path, and
        // nothing is cached for the entry.
        picked.add(photo(new File(context.getCacheDir(), "gone.png").getPath()));
        List<InputRes> list = timeline(picked);
        SlideShowManager manager = new SlideShowManager(list);
        String[] key = new String[1];
        assertNull(await(manager, context, list.get(0), key));
        assertEquals(list.get(0).getFilePath(), key[0]);
        assertNull(manager.getResBitmap(list.get(0)));
    }
}
