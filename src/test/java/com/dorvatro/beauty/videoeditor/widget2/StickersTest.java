/*
 * Exercises the GIF sticker bar against a running preview engine, and the GIF library screen.
 * open() writes a red and a blue photo of 1000 ms each, starts a VideoImageShowView on them, waits
 * for the engine's Looper and adds a StickerOpBar3 below it; step() then advances the main Looper
 * and drains the engine Looper in 20 ms slices. hold() presses a GIF row while the preview plays
 * and returns the timeline entry that the press created, which tests compare with the bar's color
 * covers and the sticker manager. Other tests serve a GIF set from a local material server, and
 * open the library through its ARouter route and feed its result back to a preview.
 */
package com.dorvatro.beauty.videoeditor.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.slideshow.control.SlideShowManager;
import app.sticker.GifStickerManager;
import app.sticker.GifStickerStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cynefen.slideshow.database.GifLibrary;
import com.cynefen.slideshow.database.GifLibraryActivity;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.cynefen.slideshow.sticker.GifSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;
import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The sticker bar over a playing 2 s preview (a red and a blue photo), and the GIF library. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.slideshow.control")
public class StickersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set from the play-time callback and read by step() on the test thread, hence volatile.
     */
    private volatile Looper engineLooper;
    private VideoImageShowView view;
    private StickerOpBar3 bar;
    private RecyclerView list;
    /**
     * Play position at release as a fraction of the 2000 ms slideshow, kept by hold() for the
     * end-ratio check.
     */
    private float releasedAt;

    private void open() throws Exception {
        List<InputRes> photos = new ArrayList<>();
        // Two solid colors of 1000 ms each make the 2000 ms slideshow that hold() divides by.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            InputRes res = new InputRes();
            res.type = 1;
            res.imagePath = new File(activity.getCacheDir(), color + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(res.imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            res.durationMs = 1000;
            photos.add(res);
        }
        view = new VideoImageShowView(activity);
        activity.setContentView(view);
        view.setPlayTimeListener(time -> engineLooper = Looper.myLooper());
        view.setInputOperator(new SlideShowManager(photos));
        view.setContainerWidthAndHeight(100);
        // Waits up to 20 s for the engine's first play-time report; until it arrives, step()
        // drives the main Looper alone.
        for (int i = 0; i < 2000 && engineLooper == null; i++) Thread.sleep(10);
        step(100);
        bar = new StickerOpBar3(activity);
        bar.setVideoInfo(view);
        // A fixed 360 px width gives the bar's list room to lay out rows before row() reads them.
        activity.addContentView(bar, new ViewGroup.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT));
        list = bar.findViewById(R.id.gif_sticker_list);
        step(100);
    }

    /**
     * Each 20 ms slice idles the main Looper, then runs whatever the engine Looper has queued; a
     * partial slice counts as whole.
     */
    private void step(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (engineLooper != null) shadowOf(engineLooper).idle();
            Thread.sleep(1);
        }
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Only steps, with no extra real-time sleep; after 500 rounds the assertion fails the test
        // if the condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) step(20);
        assertTrue(done.getAsBoolean());
    }

    private View row(int position) {
        // Looks up by adapter position; the holder is null, and this throws, when that row has not
        // been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same, and the meta state is 0; x and y are in the
        // view's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Holds the GIF in row `position` from `fromMs` of play for `holdMs`; returns its timeline entry. */
    private SlideshowItem hold(int position, int fromMs, int holdMs) throws InterruptedException {
        // Seeks first so the press lands at fromMs of play; a hold shorter than 200 ms still lasts
        // 200, because step(holdMs - 200) then runs no slice.
        view.seekTo(fromMs, true);
        step(40);
        View gif = row(position).findViewById(R.id.image_sticker);
        touch(gif, MotionEvent.ACTION_DOWN, 5, 5);
        step(200);
        // The press itself starts playback.
        assertTrue(view.isPlaying());
        step(holdMs - 200);
        // For a press at 500 ms held 800 ms, this comes to about 1300 / 2000 = 0.65.
        releasedAt = view.getCurPlayMs() / 2000f;
        touch(gif, MotionEvent.ACTION_UP, 5, 5);
        StickerTimeline timeline = view.getStickerManager();
        // The sticker just added is the last entry in the timeline.
        return timeline.getItem(timeline.getCount() - 1);
    }

    @Test
    public void holdingAGifShowsItFromPressToRelease() throws Exception {
        open();
        // Opens the built-in group; after that, the last row is the star.gif that hold() presses
        // below.
        row(list.getAdapter().getItemCount() - 1).performClick(); // the built-in group opens
        step(100);
        SlideshowItem item = hold(list.getAdapter().getItemCount() - 1, 500, 800);
        assertEquals("gifsticker/basic/star.gif", ((GifSticker) item.material).getGifPath());
        assertEquals(0.25f, item.startRatio, 0.01f); // from 500 ms of 2000, where it was pressed
        assertEquals(releasedAt, item.endRatio, 0.01f);
        assertTrue(item.endRatio - item.startRatio > 0.25f); // it played for most of the 800 ms hold
        // The first color cover mirrors the entry's ratios, so the strip shows the same span the
        // timeline keeps.
        ColorCoverView.CoverItem cover = ((ColorCoverView) bar.findViewById(R.id.colorcover)).getCovers().get(0);
        assertEquals(item.startRatio, cover.start, 0.001f);
        assertEquals(item.endRatio, cover.end, 0.001f);
        view.pause();
        // Paused seeks probe the span of roughly 500 to 1300 ms: only 1000 falls inside it, 300
        // comes before the press and 1800 after the release.
        for (int ms : new int[]{300, 1000, 1800}) {
            view.seekTo(ms, true);
            step(60);
            assertEquals("at " + ms, ms == 1000, item.material.visible);
        }
    }

    @Test
    public void deleteOnThePreviewAndUndoTakeStickersOff() throws Exception {
        open();
        row(list.getAdapter().getItemCount() - 1).performClick();
        step(100);
        // Two stickers with separate spans, one from 0 ms and one from 1000 ms, each held 400 ms,
        // so at 100 ms only the first shows.
        SlideshowItem first = hold(list.getAdapter().getItemCount() - 2, 0, 400);
        hold(list.getAdapter().getItemCount() - 1, 1000, 400);
        view.pause();
        view.seekTo(100, true);
        step(60);
        ColorCoverView covers = bar.findViewById(R.id.colorcover);
        assertEquals(2, covers.getCovers().size());
        View canvas = view.findViewById(R.id.sticker_view);
        touch(canvas, MotionEvent.ACTION_DOWN, 60, 60); // select the first: it covers 40..90
        touch(canvas, MotionEvent.ACTION_UP, 60, 60);
        touch(canvas, MotionEvent.ACTION_DOWN, 40, 40); // its delete handle
        // The delete handle removes only the selected sticker, from both the manager and the
        // covers.
        assertEquals(1, view.getStickerManager().getCount());
        assertEquals(null, view.getStickerManager().findItem(first.stickerId));
        assertEquals(1, covers.getCovers().size());
        // The back button is visible once there is something to undo.
        View back = view.findViewById(R.id.btn_magic_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick(); // undo
        assertEquals(0, view.getStickerManager().getCount());
        assertEquals(0, view.getStickerCount());
        assertEquals(0, covers.getCovers().size());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void anOnlineSetDownloadsBeforeItsGifsCanBeHeld() throws Exception {
        // The server serves cacheDir/materials, whose gif folder holds shapes.zip.
        File folder = new File(activity.getCacheDir(), "materials/gif");
        folder.mkdirs();
        Files.copy(new File("stubs/materialserver/gif/shapes.zip").toPath(), new File(folder, "shapes.zip").toPath());
        int port = MaterialServer.start(folder.getParentFile());
        MaterialServer.useServer(port);
        try {
            // The set list loads before open(), so the bar's list already shows the online set as
            // row 0.
            GifStickerManager.getInstance().load(activity);
            until(() -> GifStickerManager.getInstance().getGifs().size() == 1);
            open();
            row(0).performClick(); // not there yet: it downloads and stays closed
            // Done means both the downloaded mark on the row and shapes/blue.gif unpacked into the
            // GIF folder.
            until(() -> row(0).findViewById(R.id.image_mark_downloaded).getVisibility() == View.VISIBLE
                    && new File(new GifStickerStore(activity).getGifDir(), "shapes/blue.gif").isFile());
            // Two rows before the set opens and four after it; row 1 then holds shapes/blue.gif.
            assertEquals(1 + 1, list.getAdapter().getItemCount());
            row(0).performClick();
            step(100);
            assertEquals(2 + 2, list.getAdapter().getItemCount());
            SlideshowItem item = hold(1, 0, 400);
            assertTrue(((GifSticker) item.material).getGifPath().endsWith("shapes/blue.gif"));
        } finally {
            // Runs even when an assertion fails, so later tests neither reach a stopped server nor
            // keep its proxy properties.
            MaterialServer.stop(port);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void theLibraryRouteReturnsAGif() throws Exception {
        GifLibrary.init(activity);
        // The route carries the names already used and request code 513, which the
        // started-for-result record must echo.
        ARouter.getInstance().build("/lib/gif_library_activity")
                .withCharSequenceArray("used", new String[]{"heart.gif"}).navigation(activity, 513);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(513, started.requestCode);
        assertEquals(GifLibraryActivity.class.getName(), started.intent.getComponent().getClassName());
        // The library is built from the very intent the route started, so it receives the used
        // list.
        GifLibraryActivity library = Robolectric.buildActivity(GifLibraryActivity.class, started.intent).setup().get();
        GridView grid = library.findViewById(R.id.gif_library_list);
        assertEquals(3, grid.getAdapter().getCount());
        // Used GIFs show at 0.4 alpha; heart.gif sits at grid position 1.
        assertEquals(0.4f, grid.getAdapter().getView(1, null, grid).getAlpha(), 0); // heart is used
        // Clicking position 0 finishes the library with RESULT_OK, file type 0 and the GIF's asset
        // path.
        grid.performItemClick(null, 0, 0);
        assertTrue(library.isFinishing());
        Intent result = shadowOf(library).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertEquals(0, result.getIntExtra("fileType", -1));
        assertEquals("gifsticker/basic/ball.gif", result.getStringExtra("filePath"));
        // The returned path goes straight into a fresh preview's addSticker, which must load a
        // bitmap from it.
        open();
        assertNotNull(view.addSticker(0, result.getStringExtra("filePath")).getBitmap());
        assertEquals(1, view.getStickerCount());
    }
}
