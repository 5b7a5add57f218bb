/*
 * Runs the editors' VideoImageShowView on a three-item timeline and a song, advancing
 * Robolectric's clock by hand. Each check reads the centre pixel of the frame surface or sticker
 * layer to see which item or sticker is showing. preview writes the files and retriever metadata,
 * records each song start through the listener, and waits until the engine's looper is known. step
 * and until then advance the main looper, that engine looper and plain loading threads together.
 * The tests cover play to the end, pause, seek, resume and stop, a single trimmed clip, a clip
 * file with no stream, and a timed sticker.
 */
package com.cynefen.videoeditor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * The editors' preview playing a timeline of a red photo (1 s), a 2 s clip (green, then yellow
 * from its second 1) and a square blue photo (1 s), with a song. The engine's clock is instrumented so it
 * follows Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "app.slideshow.control")
public class VideoImageShowViewTest {
    /**
     * Built and taken through setup, so the preview's views can attach and post to the main
     * looper.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Position of each song start, in order; a seek followed by resume adds its target.
     */
    private final List<Integer> songStarts = new ArrayList<>();
    /**
     * The sticker-update callback compares paths against this one to tell the song from other
     * tracks.
     */
    private String songPath;
    /** The engine's own thread, seen from the time it reports. */
    private volatile Looper engineLooper;

    /**
     * Writes the bytes under the cache directory, replacing any earlier file of that name, and
     * returns the path; aClipThePlayerCannotOpenStillTakesItsTime relies on that replacement.
     */
    private String file(String name, byte[] bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    /**
     * A type 1 item is a still photo: a solid PNG of width x 30 lasting 1000 ms, named after the
     * colour int so the red and blue files do not clash.
     */
    private InputRes photo(int color, int width) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        InputRes res = new InputRes();
        res.type = 1;
        res.imagePath = new File(activity.getCacheDir(), color + ".png").getPath();
        try (FileOutputStream out = new FileOutputStream(res.imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        res.durationMs = 1000;
        return res;
    }

    /** The clip's stream is 2 s of MPEG audio frames; its pictures come from the retriever. */
    private InputRes clip() throws Exception {
        // 77 blocks of 417 bytes, each starting with the same three bytes and zero after them.
        byte[] frames = new byte[77 * 417];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
        }
        String path = file("clip.mp4", frames);
        // Duration and picture size come from the shadow retriever's metadata, not from the file's
        // bytes.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
        // One frame per second: green at 0 and yellow at 1,000,000, since addFrame takes
        // microseconds.
        int[] colors = {Color.GREEN, Color.YELLOW};
        for (int second = 0; second < 2; second++) {
            Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[second]);
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, frame);
        }
        InputRes res = new InputRes();
        res.name = path;
        // Type 0 marks a clip, and endTime 2000 keeps all 2 s of it.
        res.type = 0;
        res.endTime = 2000;
        res.fadeTime = 2000;
        return res;
    }

    private VideoImageShowView preview() throws Exception {
        List<InputRes> list = new ArrayList<>();
        list.add(photo(Color.RED, 40));
        list.add(clip());
        list.add(photo(Color.BLUE, 30));
        // A 16-byte song file; the media player shadow is told below that it lasts 60000 ms.
        songPath = file("song.mp3", new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(songPath)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoImageShowView view = new VideoImageShowView(activity);
        view.setOnVideoViewListener(new VideoImageShowView.VideoViewListener() {
            @Override
            public void onPlayProgress(int ms) {
            }

            @Override
            public void onStickerUpdate(int position, int duration, int percent, int max, String path, float left, float right) {
                // Only reports for the song's path are recorded.
                if (songPath.equals(path)) songStarts.add(position);
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onSizeChanged(int surfaceWidth, int surfaceHeight) {
            }
        });
        // The engine reports play time on its own thread, so the looper caught here is the one
        // step must idle; tests replace this listener afterwards.
        view.setPlayTimeListener(time -> engineLooper = Looper.myLooper());
        view.setInputOperator(new SlideShowManager(list));
        view.setAudio(songPath, 0, 60000);
        // Waits up to 2000 x 10 ms for the engine's first time report, then steps 100 ms so the
        // first frame is in place.
        for (int i = 0; i < 2000 && engineLooper == null; i++) Thread.sleep(10);
        step(100);
        return view;
    }

    /** Moves the shared clock on, letting the main looper and every background looper catch up. */
    private void step(int ms) throws InterruptedException {
        // Advances in 20 ms slices so that each looper handles the work due in a slice before the
        // clock moves on; step(100) is 5 slices.
        for (int t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Until preview has seen the engine's looper, only the main looper is idled.
            if (engineLooper != null) shadowOf(engineLooper).idle();
            Thread.sleep(1); // ExoPlayer loads on a plain thread
            // The main looper is idled again to pick up results other threads posted during the
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 slices of 20 ms, which is 30 s of clock, before the final assert fails with
        // the condition still false.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) step(20);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Centre pixel of the frame surface in a 100x100 layout.
     */
    private static int shown(VideoImageShowView view) {
        return pixel(view, R.id.video_texture, 50);
    }

    /**
     * Lays out and draws only the child with this id at 100x100, so at is a coordinate inside that
     * square.
     */
    private static int pixel(VideoImageShowView view, int id, int at) {
        View surface = view.findViewById(id);
        surface.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        return bitmap.getPixel(at, at);
    }

    @Test
    public void playShowsEachItemInTurnAndEndsStopped() throws Exception {
        VideoImageShowView view = preview();
        // With a container size of 100 the frame fits inside the 100x100 surface.
        view.setContainerWidthAndHeight(100); // fit inside
        List<Integer> times = new ArrayList<>();
        view.setPlayTimeListener(times::add);
        // 1 s photo + 2 s clip + 1 s photo = 4000 ms.
        assertEquals(4000, view.getTotalTimeMs());
        assertEquals(Color.RED, shown(view));

        view.play();
        step(500);
        assertTrue(view.isPlaying());
        assertTrue(view.startButton.isSelected());
        // Within 60 ms of 500 after 500 ms of steps, to allow for slice rounding.
        assertEquals(500, view.getCurPlayMs(), 60);
        // The song has started once, at 0.
        assertEquals(List.of(0), songStarts);
        until(() -> view.getCurPlayIndex() == 1);
        assertEquals(Color.GREEN, shown(view));
        // 2100 ms is 1100 ms into the clip, past its yellow frame at 1000 ms.
        until(() -> view.getCurPlayMs() >= 2100);
        assertEquals(Color.YELLOW, shown(view)); // the clip's second 1
        until(() -> view.getCurPlayIndex() == 2);
        assertEquals(Color.BLUE, shown(view));

        until(() -> !view.isPlaying());
        // The last reported time is the full 4000 ms, and the loop checks that no reported time
        // goes backwards.
        assertEquals(4000, (int) times.get(times.size() - 1));
        for (int i = 1; i < times.size(); i++) assertTrue(times.get(i) >= times.get(i - 1));
        assertFalse(view.startButton.isSelected());
        step(300); // then the first item is shown again
        // After the end the position returns to 0 and the red photo shows again.
        assertEquals(0, view.getCurPlayMs());
        assertEquals(Color.RED, shown(view));
        // The 40x30 red photo fitted into 100x100 becomes 100x75, centred at y 12.5-87.5, so pixel
        // (5, 5) lies above it and must be black.
        assertEquals(Color.BLACK, pixel(view, R.id.video_texture, 5)); // no edge of the blue photo around it
    }

    @Test
    public void pauseHoldsSeekShowsAndStopRewinds() throws Exception {
        VideoImageShowView view = preview();
        view.play();
        step(400);
        // A 40 ms step lets the pause settle before the held time is read; a further 1000 ms must
        // not move it.
        view.pause();
        step(40);
        int held = view.getCurPlayMs();
        step(1000);
        assertFalse(view.isPlaying());
        assertEquals(held, view.getCurPlayMs());

        view.seekTo(2500, true); // a seek bar moved to 2.5 s: the clip at 1.5 s
        step(40);
        // 2500 minus the 1000 ms photo is 1500 ms into the clip, past its 1000 ms yellow frame, so
        // index 1 shows yellow while still paused.
        assertEquals(2500, view.getCurPlayMs());
        assertEquals(1, view.getCurPlayIndex());
        assertEquals(Color.YELLOW, shown(view));
        assertFalse(view.isPlaying());

        // Resume starts the song at the seek position, so songStarts becomes 0 then 2500.
        view.resume();
        until(() -> view.getCurPlayIndex() == 2);
        assertEquals(Color.BLUE, shown(view));
        assertEquals(List.of(0, 2500), songStarts);

        // Stop rewinds to 0 and shows the first photo without playing.
        view.stop();
        step(40);
        assertFalse(view.isPlaying());
        assertEquals(0, view.getCurPlayMs());
        assertEquals(Color.RED, shown(view));
    }

    @Test
    public void aTrimmedClipPlaysAloneAndEndsStoppedAtItsStart() throws Exception {
        VideoImageShowView view = preview();
        // From here play covers only the given item, so after it ends play stops and the index
        // stays 1.
        view.setInputResource(view.getInputOperator().getResAt(1)); // the edit bar's OK after a trim
        step(40);
        assertEquals(1, view.getCurPlayIndex());
        view.play();
        step(500);
        assertTrue(view.isPlaying());
        until(() -> !view.isPlaying());
        assertFalse(view.startButton.isSelected());
        step(300);
        assertEquals(1, view.getCurPlayIndex()); // the blue photo after it never plays
        // After the stop the clip's first frame, green, is shown again.
        assertEquals(Color.GREEN, shown(view));
    }

    @Test
    public void aClipThePlayerCannotOpenStillTakesItsTime() throws Exception {
        VideoImageShowView view = preview();
        // Overwrites the clip file with 500 zero bytes after preview was built; its metadata and
        // frames still come from the retriever's stored entries.
        file("clip.mp4", new byte[500]); // no media stream in it any more
        List<Integer> times = new ArrayList<>();
        view.setPlayTimeListener(times::add);
        view.play();
        // The clip still shows its green frame from the retriever.
        until(() -> view.getCurPlayIndex() == 1);
        assertEquals(Color.GREEN, shown(view));
        until(() -> !view.isPlaying());
        // The timeline still reports the full 4000 ms, so the clip kept its 2 s.
        assertEquals(4000, (int) times.get(times.size() - 1));
    }

    @Test
    public void aStickerShowsOnlyInsideItsTimeRange() throws Exception {
        VideoImageShowView view = preview();
        view.setContainerWidthAndHeight(100);
        // A 1x1 red GIF, placed over the canvas centre at half its width.
        String gif = file("red.gif", new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 0xFF, 0, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'});
        // The returned item is what the timeline entry below points at.
        MaterialItem sticker = view.addSticker(1, gif);
        SlideshowItem item = new SlideshowItem();
        item.material = sticker;
        item.startRatio = 0.25f; // 1 s to 2 s of the 4 s
        item.endRatio = 0.5f;
        StickerTimeline timeline = StickerTimeline.create();
        timeline.addSticker(item);
        // Play then sets the sticker's visibility from the current time against this timeline.
        view.setStickerManager(timeline);

        view.play();
        // 500, 1500 and 2500 ms fall before, inside and after the 1000-2000 ms window.
        int[] at = {500, 1500, 2500};
        int[] expected = {Color.TRANSPARENT, Color.RED, Color.TRANSPARENT};
        for (int i = 0; i < at.length; i++) {
            int ms = at[i];
            until(() -> view.getCurPlayMs() >= ms);
            // The sticker layer drawn alone reads transparent at (50, 50) when no sticker is
            // shown.
            assertEquals("at " + ms, expected[i], pixel(view, R.id.sticker_view, 50));
        }
    }
}
