/*
 * Builds a preview of three 1000 ms red PNGs, then drives the filter and effect bars of both
 * editors through a one-second touch hold on a list item. Time is moved by hand. step() advances
 * Robolectric's main clock in 20 ms slices and drains the preview engine's looper, which preview()
 * captured from the thread that reports play time. hold() records the play times at the hold and
 * at the release. These are compared with the segment or chain entry the bar made, its timeline
 * cover and the centre pixel drawn, both before and after the preview's back button.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.opbar.EffectOpBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.FilterOpBar;
import com.dorvatro.beauty.videoeditor.widget.tips.ToolTip;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The filter and special-effect bars of both editors over a playing preview of three red photos
 * (1 s each): an item held from 0.3 s for a second makes a segment, the back button undoes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "app.slideshow.control")
public class FiltersEffectsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout tool = new FrameLayout(activity);
    /**
     * Both bars in the last test share this store.
     */
    private final CoverStore covers = new CoverStore();
    private VideoImageShowView view;
    private SlideShowManager slideshow;
    /**
     * Written on the engine's thread by the play-time listener and read by the test thread, hence
     * volatile.
     */
    private volatile Looper engineLooper;
    /** The play time after the hold's 150 ms, and at its release. */
    private int heldAt, releasedAt;

    @Before
    public void preview() throws Exception {
        // Three 1000 ms items give the 3000 ms total that turns play times into the 0–1 positions
        // of covers and effects.
        List<InputRes> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            InputRes res = new InputRes();
            res.type = 1;
            res.imagePath = activity.getCacheDir() + "/red" + i + ".png";
            try (FileOutputStream out = new FileOutputStream(res.imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            res.durationMs = 1000;
            list.add(res);
        }
        FrameLayout screen = new FrameLayout(activity);
        view = new VideoImageShowView(activity);
        screen.addView(view);
        screen.addView(tool);
        activity.setContentView(screen);
        // Looper.myLooper() inside the listener yields the looper of whichever thread reports play
        // time, and step() idles that looper.
        view.setPlayTimeListener(time -> engineLooper = Looper.myLooper());
        view.setInputOperator(slideshow = new SlideShowManager(list));
        // Waits up to 2000 × 10 ms = 20 s for the first report.
        for (int i = 0; i < 2000 && engineLooper == null; i++) Thread.sleep(10);
        step(100);
    }

    /** Moves the shared clock on, letting the main looper and the engine's catch up. */
    private void step(int ms) {
        // Rounds up to whole 20 ms slices, so step(100) runs five and step(30) would run two. The
        // main looper is idled again after the engine's, so that work the engine posted back runs
        // within the same slice.
        for (int t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shadowOf(engineLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The surface must already be laid out with a non-zero size, since the bitmap takes its size.
     */
    private int shown() {
        View surface = view.findViewById(R.id.video_texture);
        Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        return bitmap.getPixel(surface.getWidth() / 2, surface.getHeight() / 2);
    }

    /**
     * Opens the bar, plays from 0.3 s and holds the list's item at position for a second,
     * returning its cover.
     */
    private ColorCoverView.CoverItem hold(View bar, int listId, int position) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar);
        view.play();
        // Plays 300 ms from the current position. That is 0 after preview(), so the hold starts at
        // 0.3 s only for the first hold in a test; a later hold continues from wherever playback
        // stands.
        step(300);
        RecyclerView list = bar.findViewById(listId);
        View item = ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 160 ms is past the 150 ms after which the hold counts, so heldAt is where the segment
        // should start.
        step(160);
        heldAt = view.getCurPlayMs();
        // 840 ms more makes the hold 1000 ms long, matching the gap between the two events' times.
        step(840);
        releasedAt = view.getCurPlayMs();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        step(40);
        List<ColorCoverView.CoverItem> shownCovers = ((ColorCoverView) bar.findViewById(R.id.cover_view)).getCovers();
        assertEquals(1, shownCovers.size());
        return shownCovers.get(0);
    }

    private void filter(View bar, int listId, List<FunctionFilterHelper> helpers) {
        // The segment must start within 80 ms of heldAt and end exactly at releasedAt. Its cover
        // divides both by 3000, so a 450 ms start gives 0.15.
        ColorCoverView.CoverItem cover = hold(bar, listId, 1); // group 0, opened by the tip: Mono
        assertEquals(1, helpers.size());
        FunctionFilterHelper segment = helpers.get(0);
        assertEquals(GPUFilterType.GRAYSCALE, segment.getFilterType());
        assertEquals(heldAt, segment.getStartTime(), 80);
        assertEquals(releasedAt, segment.getEndTime());
        assertEquals(segment.getStartTime() / 3000f, cover.start, 0.01);
        assertEquals(segment.getEndTime() / 3000f, cover.end, 0.04);
        // By the step times the segment runs from roughly 0.46 s to 1.3 s, so 1000 ms falls inside
        // it. Grey has equal red and green, which the pure red photo does not.
        view.pause();
        view.seekTo(1000);
        step(100);
        int grey = shown();
        assertTrue(Color.red(grey) == Color.green(grey) && Color.red(grey) > 0);

        view.findViewById(R.id.btn_magic_back).performClick();
        step(100);
        assertTrue(helpers.isEmpty());
        assertEquals(0, ((ColorCoverView) bar.findViewById(R.id.cover_view)).getCovers().size());
        assertEquals(Color.RED, shown());
        assertEquals(1, tool.getChildCount()); // the tip, once
    }

    @Test
    public void aHeldFilterMakesASegmentForExportAndBackUndoesIt() {
        List<FunctionFilterHelper> helpers = new ArrayList<>();
        FilterOpBar2 bar = new FilterOpBar2(activity);
        bar.setCoverContainer(covers);
        bar.setVideoInfo(view);
        bar.setFunctionFilterHelpers(helpers);
        bar.setFullTool(tool);
        filter(bar, R.id.recycler, helpers);
        // Handing over the same tool again must not add a second tip.
        bar.setFullTool(tool);
        assertEquals(1, tool.getChildCount());
        assertTrue(tool.getChildAt(0) instanceof ToolTip);
    }

    @Test
    public void theVideoEditorsFilterBarDoesTheSame() {
        List<FunctionFilterHelper> helpers = new ArrayList<>();
        FilterOpBar bar = new FilterOpBar(activity);
        bar.setCoverContainer(covers);
        bar.setVideoInfo(view);
        bar.setFunctionFilterHelpers(helpers);
        bar.setFullTool(tool);
        filter(bar, R.id.rv_filters, helpers);
    }

    private void effect(View bar, int listId) {
        // The chain stores fractions of 3000 ms. Its start may be 0.03 (90 ms) off heldAt, and its
        // end must be within 0.001 of releasedAt.
        ColorCoverView.CoverItem cover = hold(bar, listId, 0); // Glitch
        assertTrue(!view.isPlaying());
        EffectChain chain = view.getSpecialEffectShowManager();
        assertEquals(1, chain.size());
        assertEquals("Glitch", chain.getEffect(0).getName());
        assertEquals(heldAt / 3000f, chain.getEffect(0).getStartShowPosition(), 0.03);
        assertEquals(releasedAt / 3000f, chain.getEffect(0).getEndShowPosition(), 0.001);
        assertEquals(chain.getEffect(0).getStartShowPosition(), cover.start, 0.01);

        // Both checks follow the click without any step(), so this undo takes effect at once.
        view.findViewById(R.id.btn_magic_back).performClick();
        assertEquals(0, chain.size());
        assertEquals(0, ((ColorCoverView) bar.findViewById(R.id.cover_view)).getCovers().size());
    }

    @Test
    public void aHeldEffectGoesToTheChainForExportAndBackUndoesIt() {
        EffectOpBar2 bar = new EffectOpBar2(activity);
        bar.setCoverContainer(covers);
        bar.setVideoInfo(view);
        effect(bar, R.id.recycler);
    }

    @Test
    public void theVideoEditorsEffectBarDoesTheSame() {
        EffectOpBar bar = new EffectOpBar(activity);
        bar.setCoverContainer(covers);
        bar.setVideoInfo(view);
        effect(bar, R.id.rv_filters);
    }

    @Test
    public void theSegmentsOutlastASaveAndShowAgainOnReturn() {
        FilterOpBar2 filters = new FilterOpBar2(activity);
        filters.setCoverContainer(covers);
        filters.setVideoInfo(view);
        filters.setFunctionFilterHelpers(new ArrayList<>());
        filters.setFullTool(tool);
        hold(filters, R.id.recycler, 1);
        EffectOpBar2 effects = new EffectOpBar2(activity);
        effects.setCoverContainer(covers);
        effects.setVideoInfo(view);
        hold(effects, R.id.recycler, 0);
        // After clearing filters and setting the same slideshow again, the effect is still in the
        // chain at 1000 ms and the filter's grey shows again.
        view.clearFilter(); // as the editors do before the share screen
        view.setInputOperator(slideshow); // and their refresh on return
        view.seekTo(1000);
        step(100);
        assertEquals(1, view.getSpecialEffectShowManager().size());
        int grey = shown();
        assertTrue(Color.red(grey) == Color.green(grey) && Color.red(grey) > 0);
    }
}
