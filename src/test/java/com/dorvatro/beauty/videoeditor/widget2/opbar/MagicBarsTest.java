package com.dorvatro.beauty.videoeditor.widget2.opbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.cache.KeyValueCache;
import app.effect.magic.MagicCache;
import app.effect.magic.MagicEffectManager;
import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.MagicEffectSizeBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.MagicOpBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The magic bars over a preview of two grey photos (2 s each): the magic bar lists the built-in
 * magics, then the store's once loaded; its online magic is downloaded from the material server
 * stand-in, a drag on the playing preview records a timed particle track that the surface draws and
 * the timeline marks, and back undoes it; a built-in magic is drawn offline and, held to the end,
 * marked to the end; the finger bar draws a built-in magic and marks it so too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "app.slideshow.control")
public class MagicBarsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final TrackFilterManager manager = TrackFilterManager.getInstance();
    private static final int BUILT_IN = 13; // the magics in assets/magic
    private volatile Looper engineLooper;
    private VideoImageShowView view;
    private int port;

    @Before public void preview() throws Exception {
        manager.clear();
        List<InputRes> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            InputRes res = new InputRes();
            res.type = 1;
            res.imagePath = new File(activity.getCacheDir(), i + ".png").getPath();
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            try (FileOutputStream out = new FileOutputStream(res.imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            res.durationMs = 2000;
            list.add(res);
        }
        activity.setContentView(root);
        view = new VideoImageShowView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        view.setPlayTimeListener(time -> engineLooper = Looper.myLooper());
        view.setInputOperator(new SlideShowManager(list));
        for (int i = 0; i < 2000 && engineLooper == null; i++) Thread.sleep(10);
        step(100);
    }

    @After public void stop() {
        if (port != 0) MaterialServer.stop(port);
        KeyValueCache.getInstance(activity).release();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void step(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (engineLooper != null) shadowOf(engineLooper).idle();
            Thread.sleep(1);
        }
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            step(20);
            Thread.sleep(10); // downloads run on plain threads
        }
        assertTrue(done.getAsBoolean());
    }

    /** The bar laid out over the preview, as the editors show it. */
    private <T extends View> T show(T bar) {
        root.addView(bar);
        layout();
        return bar;
    }

    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 800);
    }

    /** Clicks row n of a bar's list, scrolled into view, and returns it. */
    private View tap(View bar, int listId, int n) {
        RecyclerView list = bar.findViewById(listId);
        list.scrollToPosition(n);
        layout();
        View row = list.findViewHolderForAdapterPosition(n).itemView;
        row.performClick();
        return row;
    }

    private static int rows(View bar, int listId) {
        return ((RecyclerView) bar.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The newest mark on a bar's timeline. */
    private static ColorCoverView.CoverItem mark(View bar) {
        List<ColorCoverView.CoverItem> covers = ((ColorCoverView) bar.findViewById(R.id.color_cover_view)).getCovers();
        return covers.get(covers.size() - 1);
    }

    /** Holds a finger on the preview from 3.4 s until playback has reached the end. */
    private void holdToTheEnd() throws InterruptedException {
        View surface = view.findViewById(org.videoplus.musicvideo.slideshowtemp.R.id.video_texture);
        view.seekTo(3400);
        step(100);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 50, 0));
        step(1000);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Draws a stroke across the playing preview: down, two moves 300 ms apart, up. */
    private void drag() throws InterruptedException {
        View surface = view.findViewById(org.videoplus.musicvideo.slideshowtemp.R.id.video_texture);
        float[][] at = {{20, 30}, {50, 50}, {80, 70}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], at[i][0], at[i][1], 0));
            step(300);
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 80, 70, 0));
    }

    /** How many pixels of the drawn preview are neither the grey photo nor the black beside it: the particles. */
    private int particlePixels() {
        View surface = view.findViewById(org.videoplus.musicvideo.slideshowtemp.R.id.video_texture);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) if (bitmap.getPixel(x, y) != Color.GRAY && bitmap.getPixel(x, y) != Color.BLACK) count++;
        return count;
    }

    /** The store's magic list served by the material server, as the splash loads it. */
    private void serveMagics() throws Exception {
        File folder = tmp.newFolder("magic");
        for (File f : new File("stubs/materialserver/magic").listFiles()) Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
        port = MaterialServer.start(folder.getParentFile());
        MaterialServer.useServer(port);
        MagicEffectManager.getInstance().getMagics().clear();
        MagicEffectManager.getInstance().load(activity);
        until(() -> MagicEffectManager.getInstance().size() == 2);
    }

    @Test public void anOnlineMagicDownloadsThenADragDrawsATimedTrackThatBackUndoes() throws Exception {
        MagicEffectManager.getInstance().getMagics().clear(); // offline
        MagicOpBar2 bar = new MagicOpBar2(activity);
        bar.setCoverContainer(new CoverStore());
        bar.setVideoInfo(view);
        show(bar);
        assertEquals(BUILT_IN + 1, rows(bar, R.id.gallery_list)); // the built-in magics and the retry row
        serveMagics(); // the retry row reloads the store's list
        bar.clearAdapter(); // as the editor does once it is loaded
        assertEquals(BUILT_IN + 2, rows(bar, R.id.gallery_list));
        MagicRes petal = MagicEffectManager.getInstance().getMagics().get(0);
        assertFalse(new MagicCache(activity).isDownloaded(petal));

        View row = tap(bar, R.id.gallery_list, BUILT_IN); // not downloaded: it downloads, with its ring over the icon
        until(() -> row.findViewById(R.id.image_mark_downloaded).getVisibility() == View.VISIBLE);
        until(() -> new MagicCache(activity).isDownloaded(petal));
        tap(bar, R.id.gallery_list, BUILT_IN); // now it is picked, its downloaded config read
        assertEquals("particle_", petal.prefix);
        assertEquals(View.VISIBLE, view.findViewById(org.videoplus.musicvideo.slideshowtemp.R.id.btn_magic_size).getVisibility());
        view.onScaleTypeChanged(3); // fitted: the 2:1 photos leave bands where particles fall too

        view.play();
        until(() -> view.getCurPlayMs() > 0); // the player's loading runs on its own threads
        int down = view.getCurPlayMs();
        drag();
        int up = view.getCurPlayMs();
        List<ParticleTrack> tracks = manager.getValidTracks();
        assertEquals(1, tracks.size());
        ParticleTrack track = tracks.get(0);
        assertSame(petal, track.getBaseMagicBean());
        assertTrue(down > 0 && up - down >= 800); // the player reports its position in steps
        assertEquals(down, track.startTime, 40); // the play times of finger down and up
        assertEquals(up - down, track.duration, 40);
        assertEquals(3, track.getTrackCount());
        view.pause();
        step(100);
        assertTrue(particlePixels() > 0);
        assertEquals(1, ((ColorCoverView) bar.findViewById(R.id.color_cover_view)).getCovers().size());
        assertEquals(up - down, (mark(bar).end - mark(bar).start) * view.getTotalTimeMs(), (up - down) / 4f); // it follows the hold every 100 ms

        view.findViewById(org.videoplus.musicvideo.slideshowtemp.R.id.btn_magic_back).performClick();
        step(100);
        assertEquals(0, manager.getTrackCount());
        assertEquals(0, ((ColorCoverView) bar.findViewById(R.id.color_cover_view)).getCovers().size());
        assertEquals(0, particlePixels());
    }

    @Test public void theSizeBarOfTheVideoMagicBarSetsTheParticleSize() throws Exception {
        serveMagics();
        MagicRes petal = MagicEffectManager.getInstance().getMagics().get(0);
        MagicCache cache = new MagicCache(activity);
        cache.download(petal, null, activity);
        until(() -> cache.isDownloaded(petal));
        MagicOpBar bar = new MagicOpBar(activity);
        bar.setCoverContainer(new CoverStore());
        bar.setVideoInfo(view);
        show(bar);
        tap(bar, R.id.magic_list, BUILT_IN);
        View sizeButton = view.findViewById(org.videoplus.musicvideo.slideshowtemp.R.id.btn_magic_size);
        assertEquals(View.VISIBLE, sizeButton.getVisibility());
        sizeButton.performClick();
        MagicEffectSizeBar sizeBar = view.findViewById(R.id.effect_size_bar);
        assertEquals(View.VISIBLE, sizeBar.getVisibility());
        shadowOf(sizeBar).getOnSeekBarChangeListener().onProgressChanged(sizeBar, 80, true);

        view.play();
        drag();
        ParticleTrack track = manager.getValidTracks().get(0);
        assertSame(petal, track.getBaseMagicBean());
        assertEquals(0.8f, track.getRatio(), 0.001f);
        assertTrue(track.duration > 0);
    }

    @Test public void aBuiltInMagicIsDrawnOfflineAndHeldToTheEndIsMarkedToTheEnd() throws Exception {
        MagicEffectManager.getInstance().getMagics().clear(); // offline
        MagicOpBar2 bar = new MagicOpBar2(activity);
        bar.setCoverContainer(new CoverStore());
        bar.setVideoInfo(view);
        show(bar);
        tap(bar, R.id.gallery_list, 1);
        view.play();
        drag();
        assertEquals("bubble", manager.getValidTracks().get(0).getBaseMagicBean().getMagicName());
        view.pause();
        step(100);
        assertTrue(particlePixels() > 0);
        view.play();
        holdToTheEnd();
        assertEquals(1f, mark(bar).end, 0.001f);
    }

    @Test public void theFingerBarDrawsABuiltInMagic() throws Exception {
        MagicFingerOpBar bar = new MagicFingerOpBar(activity);
        bar.setCoverContainer(new CoverStore());
        bar.setVideoInfo(view);
        show(bar);
        tap(bar, R.id.gallery_list, 0);
        view.play();
        until(() -> view.getCurPlayMs() > 0);
        int down = view.getCurPlayMs();
        drag();
        int up = view.getCurPlayMs();
        ParticleTrack track = manager.getValidTracks().get(0);
        assertEquals("bubble", track.getBaseMagicBean().getMagicName());
        assertEquals(up - down, (mark(bar).end - mark(bar).start) * view.getTotalTimeMs(), (up - down) / 4f);
        view.pause();
        step(100);
        assertTrue(particlePixels() > 0);
        view.play();
        holdToTheEnd();
        assertEquals(1f, mark(bar).end, 0.001f);
    }
}
