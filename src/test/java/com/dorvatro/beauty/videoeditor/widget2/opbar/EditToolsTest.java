/*
 * Drives the trim, photo-time and ratio bars through their callbacks on a real VideoImageShowView
 * fed by a SlideShowManager, inside a Robolectric activity. Each test builds the preview first,
 * then adds a bar to the bars container and hands it the view with setVideoInfo before any other
 * call. Results are confirmed by clicking op_ok or op_cancel. A bar that accepts detaches itself,
 * so the tests check its parent along with the edited InputRes fields and the preview's total
 * time.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.ColorAdapter;
import com.dorvatro.beauty.videoeditor.adapter.RatioAdapter;
import com.dorvatro.beauty.videoeditor.widget.opbar.CropOpBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.galmerix.lib.color.ColorPalette;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The edit tools of both editors, on a preview whose timeline is built as the editors build it. */
@RunWith(RobolectricTestRunner.class)
public class EditToolsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every bar is added here, and getParent() on a bar tells whether it has closed.
     */
    private final FrameLayout bars = new FrameLayout(activity);

    /**
     * Returns once the preview reports an input operator, polling up to 500 × 10 ms = 5 s; after
     * that it returns anyway and the later assertions fail instead.
     */
    private VideoImageShowView preview(List<InputRes> list) throws InterruptedException {
        ConstraintLayout screen = new ConstraintLayout(activity);
        VideoImageShowView view = new VideoImageShowView(activity);
        view.setId(View.generateViewId());
        // A 0 × 0 size is MATCH_CONSTRAINT in ConstraintLayout, which is what lets a
        // dimensionRatio set by the ratio bar reshape the preview.
        screen.addView(view, new ConstraintLayout.LayoutParams(0, 0));
        bars.setId(View.generateViewId());
        screen.addView(bars);
        activity.setContentView(screen);
        view.setInputOperator(new SlideShowManager(list));
        for (int i = 0; i < 500 && view.getInputOperator() == null; i++) Thread.sleep(10);
        return view;
    }

    /**
     * Four of these 3000 ms items make the 12000 ms total that the slideshow trim starts from.
     */
    private static InputRes photo() {
        InputRes res = new InputRes();
        res.type = 1;
        res.durationMs = 3000;
        return res;
    }

    private <T extends NormalOpBar> T open(T bar) {
        bars.addView(bar);
        return bar;
    }

    private static void tap(View bar, int id) {
        bar.findViewById(id).performClick();
    }

    @Test
    public void videoTrimKeepsTheRangeAndRefusesUnderASecond() throws Exception {
        // The assertions treat trim fractions as fractions of this 6000 ms clip.
        InputRes clip = new InputRes();
        clip.type = 0;
        clip.name = "clip.mp4";
        clip.fadeTime = 6000;
        clip.endTime = 6000;
        List<InputRes> list = new ArrayList<>(List.of(clip));
        VideoImageShowView view = preview(list);
        CropOpBar bar = open(new CropOpBar(activity));
        bar.setVideoInfo(view);

        // 0.6 − 0.5 = 0.1 of 6000 ms is 600 ms, which is under a second, so OK only shows the
        // toast, keeps the bar open and leaves startTime at 0.
        bar.onClipChanged(0.5f, 0.6f); // 600 ms
        tap(bar, R.id.op_ok);
        assertEquals("The video too short", ShadowToast.getTextOfLatestToast());
        assertSame(bars, bar.getParent());
        assertEquals(0, clip.startTime);

        // One third to two thirds of 6000 ms is 2000 to 4000 ms, and the preview total follows the
        // 2000 ms that is left.
        bar.onClipChanged(1 / 3f, 2 / 3f);
        tap(bar, R.id.op_ok);
        assertEquals(2000, clip.startTime);
        assertEquals(4000, clip.endTime);
        assertEquals(2000, view.getTotalTimeMs());
        assertNull(bar.getParent());

        bar = open(new CropOpBar(activity)); // opened again and confirmed: the trim stays
        bar.setVideoInfo(view);
        tap(bar, R.id.op_ok);
        assertEquals(2000, clip.startTime);
    }

    @Test
    public void slideshowTrimDropsItemsOutsideAndShortensTheEdges() throws Exception {
        List<InputRes> list = new ArrayList<>(List.of(photo(), photo(), photo(), photo()));
        InputRes second = list.get(1), third = list.get(2);
        VideoImageShowView view = preview(list);
        VideoClipOpBar bar = open(new VideoClipOpBar(activity));
        bar.setVideoInfo(view);
        assertEquals(12000, view.getTotalTimeMs());

        // 0.375 × 12000 = 4500 and 0.625 × 12000 = 7500. Of the items at 0–3000, 3000–6000,
        // 6000–9000 and 9000–12000 ms, the first and last are dropped. The second keeps 4500–6000
        // and the third 6000–7500, 1500 ms each.
        bar.onRangeChanged(0.375f, 0.625f); // 4.5 s to 7.5 s
        tap(bar, R.id.op_ok);
        assertEquals(List.of(second, third), view.getInputOperator().getResources());
        assertEquals(1500, second.durationMs);
        assertEquals(1500, third.durationMs);
        assertEquals(3000, view.getTotalTimeMs());
    }

    @Test
    public void photoTimeChangesTheTotalAndCancelRestoresIt() throws Exception {
        List<InputRes> list = new ArrayList<>(List.of(photo(), photo(), photo()));
        VideoImageShowView view = preview(list);
        TimeOpBar bar = open(new TimeOpBar(activity));
        bar.setVideoInfo(view);
        // The 7500 ms total is 3 × 2500, and the footer shows it as 00:07 with the half second
        // dropped.
        slide(bar, 25); // 2.5 s
        assertEquals("00:07", ((TextView) bar.findViewById(R.id.footendtime)).getText().toString());
        tap(bar, R.id.op_ok);
        assertEquals(7500, view.getTotalTimeMs());

        // A reopened bar starts from the current 2500 ms, which is progress 25. Sliding to 50
        // applies 3 × 5000 = 15000 ms before any button is pressed, and cancel puts 2500 back.
        TimeOpBar again = open(new TimeOpBar(activity));
        again.setVideoInfo(view);
        assertEquals(25, ((SeekBar) again.findViewById(R.id.timePickerSeekBar)).getProgress());
        slide(again, 50);
        assertEquals(15000, view.getTotalTimeMs());
        tap(again, R.id.op_cancel);
        assertEquals(2500, list.get(2).durationMs);
        assertEquals(7500, view.getTotalTimeMs());
    }

    /**
     * setProgress alone does not call onStopTrackingTouch, so the listener is taken from the
     * Robolectric shadow and called as a finger lift would call it.
     */
    private static void slide(TimeOpBar bar, int progress) {
        SeekBar seekBar = bar.findViewById(R.id.timePickerSeekBar);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void ratioReshapesThePreviewAndATapAgainOpensTheBackground() throws Exception {
        VideoImageShowView view = preview(new ArrayList<>(List.of(photo())));
        CropOpBar bar = open(new CropOpBar(activity));
        bar.setVideoInfo(view);
        bar.onRatioSelected(RatioAdapter.AspectRatio.SCALE_1_1);
        assertEquals("1:1", ((ConstraintLayout.LayoutParams) view.getLayoutParams()).dimensionRatio);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, view.getRateW());
        assertEquals(1, view.getRateH());
        bar.onRatioSelected(RatioAdapter.AspectRatio.SCALE_3_4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, view.getRateW());
        assertEquals(4, view.getRateH());

        // Picking the same ratio again opens the background bar at index 1 of bars, after the crop
        // bar; the test expects palette entry 3 to arrive as Color.RED.
        bar.onSameRatioClicked();
        View background = bars.getChildAt(1);
        ((ColorAdapter.ColorSelectListener) background).onColorSelected(ColorPalette.getColor(3));
        assertEquals(Color.RED, view.getBgColor());
    }
}
