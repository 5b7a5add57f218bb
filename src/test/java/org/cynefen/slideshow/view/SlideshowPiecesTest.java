/*
 * Robolectric tests with native graphics that drive these pieces from real views and activities,
 * fed with solid-colour PNG photos written to the cache directory. photo() makes one file and
 * photos() builds the shared three-photo list from such files. waitFor() keeps running the main
 * looper's queue until a condition holds, because loading, playback and rendering deliver their
 * results through it. Each test builds its own views or activities, so the tests share only the
 * application context and the cache files.
 */
package org.cynefen.slideshow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.aurona.slideshow.save.VideoConvertParam;
import org.cynefen.slideshow.activity.EditActivity;
import org.cynefen.slideshow.activity.FxEffectActivity;
import org.cynefen.slideshow.save.VideoConverter;
import org.cynefen.slideshow.theme.ThemeItem;
import org.cynefen.slideshow.theme.ThemeListView;
import org.cynefen.slideshow.theme.ThemeManager;
import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.galmerix.lib.filter.gpu.GPUImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * The org.cynefen slideshow pieces: the slideshow view and its renderer, the theme and effect
 * pickers, the blend editor, and the image slideshow save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowPiecesTest {
    /**
     * The Robolectric application, which supplies the cache directory, the resources and the
     * context for every view built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a 64x48 PNG of one colour and returns its path; 64x48 is the size the transition
     * events in the first test report.
     */
    private String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric's native graphics must first decode on the main thread, not on a loader's.
        BitmapFactory.decodeFile(file.getPath());
        return file.getPath();
    }

    /** Three photos of 300 ms each, the first two going into the next over 200 ms. */
    private List<VideoImageRes> photos() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        List<VideoImageRes> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            InputRes res = new InputRes();
            res.type = 1;
            res.imagePath = photo("photo" + i, colors[i]);
            res.durationMs = 300;
            // Only the first two photos carry a TransRes, so the show has two transitions and the
            // third photo ends it.
            res.setTransRes(i < 2 ? new TransRes(0, 200) : null);
            list.add(res);
        }
        return list;
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), running the main looper's pending work each
     * round; if the condition never holds, the assertion fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void slideViewPlaysThePhotosThroughTheirTransitionsToTheEnd() throws Exception {
        SlideView view = new SlideView(context, null);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        view.setSlideViewListener(new SlideView.SlideViewListener() {
            public void onSlideEnd() { events.add("end"); }
            public void onSlideIndexChanged(int i) { events.add("index " + i); }
            public void onSlidePosition(int i) { }
            public void onSlideReady() { }
            public void onSlideStart() { events.add("start"); }
            public void onSlideTransition(int next, int id, int w, int h, String from, float degree, float ratio) {
                events.add("trans " + next + " " + w + "x" + h);
            }
        });
        view.setSrcList(photos());
        // The duration is read only after index 0 is reported, because the list is loaded before
        // that event.
        waitFor(() -> events.contains("index 0"));
        // Three photos of 300 ms plus two transitions of 200 ms give 900 + 400 = 1300 ms, so the
        // transitions add to the length of the show rather than overlapping the photos.
        assertEquals(1300, view.getDuration());
        view.player.start();
        waitFor(() -> events.contains("end"));
        // The events are copied from a synchronized list that may still grow. Each transition
        // reports the index it leads to and the 64x48 photo size before that index becomes
        // current.
        assertEquals(Arrays.asList("index 0", "start", "trans 1 64x48", "index 1", "trans 2 64x48", "index 2", "end"),
                new ArrayList<>(events.subList(0, 7)));
        // The show rewinds to its first frame: the first photo, shown fitted in the frame.
        waitFor(() -> events.size() == 8);
        // The view needs a size before its bitmap is read. A 64x48 photo fitted to 200x200 becomes
        // 200x150, centred on rows 25 to 175, so the centre pixel (100, 100) falls on the photo.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        assertEquals(Color.RED, view.getCurBitmap().getPixel(100, 100));
    }

    @Test
    public void themePickerSelectsAThemeThatFramesTheShow() throws Exception {
        ThemeListView picker = new ThemeListView(context, null);
        ThemeManager themes = new ThemeManager(context);
        picker.setThemeManager(themes);
        final ThemeItem[] picked = new ThemeItem[1];
        picker.setThemeListViewListener((position, item) -> picked[0] = item);
        AdapterView<?> list = picker.findViewById(R.id.hrzFilter);
        // performItemClick calls the AdapterView's item-click listener directly, so no touch event
        // is needed; the picker passes the item on to the listener set above.
        list.performItemClick(list.getChildAt(1), 1, 0);

        assertEquals("theme_classic", picked[0].name);
        assertEquals(context.getString(R.string.theme_classic), ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText());
        assertEquals(context.getColor(R.color.white), ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getCurrentTextColor());
        SlideView view = new SlideView(context, null);
        view.setSrcList(photos());
        view.setTheme(picked[0]);
        // 1500 of card and 500 of fade before the photos, 500 and 1500 after.
        assertEquals(1300 + 4000, view.getDuration());
    }

    @Test
    public void effectPickerConfirmsTheEffectChosen() {
        // setup() takes the activity through create, start, resume and visible, so its layout and
        // list exist before the clicks.
        ActivityController<FxEffectActivity> screen = Robolectric.buildActivity(FxEffectActivity.class).setup();
        Activity activity = screen.get();
        AdapterView<?> list = activity.findViewById(R.id.hrzFilter);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Confirming sets the result and finishes; shadowOf reads back the code and the intent the
        // activity set.
        activity.findViewById(R.id.edit_view_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Flash", shadowOf(activity).getResultIntent().getStringExtra(FxEffectActivity.EXTRA_EFFECT));
    }

    @Test
    public void editActivityMixesTwoPhotosAndPlaysItsSegments() throws Exception {
        Intent intent = new Intent(context, EditActivity.class).putStringArrayListExtra(EditActivity.EXTRA_PATHS,
                new ArrayList<>(Arrays.asList(photo("red", Color.RED), photo("blue", Color.BLUE))));
        Activity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        GPUImageView surface = activity.findViewById(R.id.blend_view);
        SeekBar mix = activity.findViewById(R.id.mix_seek);
        // At the starting mix only the red photo shows, so a red pixel means the first render has
        // finished.
        waitFor(() -> surface.getImage() != null && surface.getImage().getPixel(10, 10) == Color.RED);

        mix.setProgress(30);
        // The blue photo screened over the red one at 30%: blue rises to 30% of full.
        int pixel = surface.getImage().getPixel(10, 10);
        assertEquals(255, Color.red(pixel));
        // Screening keeps red at 255, since 1 - (1 - 1)(1 - x) = 1. Blue goes from 0 to 0.3 × 255
        // = 76.5, so the delta of 1 allows for rounding.
        assertEquals(76, Color.blue(pixel), 1);

        activity.findViewById(R.id.edit_segment_3).performClick();
        // idleFor advances Robolectric's looper clock, so delayed posts run without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(50, mix.getProgress());
        Button play = activity.findViewById(R.id.edit_play);
        play.performClick();
        assertEquals(context.getString(R.string.edit_pause), play.getText());
        // Two seconds of looper time let segment 3's playback finish; it leaves the mix at 75 and
        // the button back on its play label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(75, mix.getProgress());
        assertEquals(context.getString(R.string.edit_play), play.getText());
    }

    @Test
    public void imageSaveRendersEveryFrameIntoItsFile() throws Exception {
        VideoConvertParam param = new VideoConvertParam();
        param.images = photos();
        param.outputPath = new File(context.getCacheDir(), "slides.mp4").getPath();
        final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
        // The count starts at -9 so that a run which never completes cannot pass. onError also
        // releases the latch, so a failure ends the wait early and then fails the frame count.
        final int[] frames = {-9};
        final CountDownLatch done = new CountDownLatch(1);
        VideoConverter converter = new VideoConverter(context, param);
        converter.setProgressListener(new VideoConverter.ProgressListener() {
            public void onProgress(float p) { progress.add(p); }
            public void onComplete(int count) { frames[0] = count; done.countDown(); }
            public void onError(int count) { done.countDown(); }
        });
        // Nothing runs the main looper while the latch waits, so the listener's calls must come
        // from another thread or before await.
        assertEquals(0, converter.start3());
        assertTrue(done.await(30, TimeUnit.SECONDS));

        // 1300 ms at 25 frames a second, each one drawn and handed to the encoder.
        assertEquals(32, frames[0]);
        assertTrue(new File(param.outputPath).exists());
        // contains compares floats exactly, so this mirrors the converter's arithmetic: the last
        // frame, index 31 of 32, reports 0.8 × 31/32 = 0.775, leaving the last fifth of progress
        // for after the frames.
        assertTrue(progress.contains(0.8f * (31 * 1.0f / (32 * 1.0f))));
        assertEquals(1.0f, progress.get(progress.size() - 1), 0f);
    }
}
