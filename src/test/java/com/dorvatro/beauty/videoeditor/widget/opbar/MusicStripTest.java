/*
 * Drives the song bars against a live preview engine. preview() builds a two-photo slideshow in a
 * VideoImageShowView and waits for the engine's own Looper, and every later step() advances both
 * the main Looper and that engine Looper by hand. Each test lays a bar out with show(), taps rows
 * through row() and tap(), and reads what played through playedSongs(), which collects the song
 * path and start position the engine reports. A song must be registered with song() before
 * playback. stop() undoes shared state a test may leave behind: the EventBus registration, a
 * running material server, and the proxy and song-folder properties.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cache.KeyValueCache;
import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.cynefen.videoeditor.material.store.music.MusicStore;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.MusicActivity;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.start.MediaStoreProvider;
import com.dorvatro.beauty.videoeditor.widget.opbar.MusicOpBar2.MusicOpBarListener;
import com.dorvatro.beauty.videoeditor.widget2.opbar.MusicOpBar2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editors' song strip (v1 and v2 bars) over a preview of two 2 s photos: the built-in song,
 * a song picked in the music library, a store song from the material server, the trim, and the
 * local-song bar over the media store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "app.slideshow.control")
public class MusicStripTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built and taken through its lifecycle once per test instance; every view, cache and file
     * path below hangs off this Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    /** Each song start the engine reports: "path@position". */
    private final List<String> songs = new CopyOnWriteArrayList<>();
    private final MusicFileCache files = new MusicFileCache(activity);
    /**
     * Set from the play-time callback and polled by the test thread, hence volatile; it stays null
     * until the engine first reports a time, and step() skips it while null.
     */
    private volatile Looper engineLooper;
    private VideoImageShowView view;
    private View bar;
    /**
     * Nonzero only once a test has started its own material server, which stop() then shuts down.
     */
    private int port;

    @Before public void preview() throws Exception {
        List<InputRes> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            InputRes res = new InputRes();
            res.type = 1;
            res.imagePath = new File(activity.getCacheDir(), i + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(res.imagePath)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            res.durationMs = 2000;
            list.add(res);
        }
        activity.setContentView(root);
        view = new VideoImageShowView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        view.setOnVideoViewListener(new VideoImageShowView.VideoViewListener() {
            @Override public void onPlayProgress(int ms) { }
            // Records each song start the engine reports as "path@position"; a song trimmed to
            // start at 7 s reads path@7000, which is what playedSongs() hands back for comparison.
            @Override public void onStickerUpdate(int position, int d, int p, int m, String path, float l, float r) { songs.add(path + "@" + position); }
            @Override public void onPlayingChanged(boolean isPlaying) { }
            @Override public void onSizeChanged(int w, int h) { }
        });
        // The first play-time report comes from the engine's thread, so Looper.myLooper() there is
        // the Looper that step() must idle by hand.
        view.setPlayTimeListener(time -> engineLooper = Looper.myLooper());
        view.setInputOperator(new SlideShowManager(list));
        // Waits up to 2000 x 10 ms, 20 s in all, for that report; if it never comes, step() drives
        // the main Looper alone.
        for (int i = 0; i < 2000 && engineLooper == null; i++) Thread.sleep(10);
        // MusicStore is a singleton shared by every test; clearing its list keeps songs loaded by
        // an earlier test out of this test's rows.
        MusicStore.getInstance().getMusicList().clear();
        step(100);
    }

    @After public void stop() {
        // The last bar shown may have registered for EventBus events; unregistering keeps it from
        // receiving the next test's MusicEvent.
        if (EventBus.getDefault().isRegistered(bar)) EventBus.getDefault().unregister(bar);
        if (port != 0) MaterialServer.stop(port);
        KeyValueCache.getInstance(activity).release();
        // MaterialServer.useServer points the app's store hosts at the server through these proxy
        // properties; clearing them keeps the next test off a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("start.songs");
    }

    /**
     * Advances in 20 ms slices, idling the main Looper and then draining the engine Looper; a
     * partial slice counts as whole, so step(30) runs two slices. The 1 ms sleep gives other
     * threads a chance to run.
     */
    private void step(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (engineLooper != null) shadowOf(engineLooper).idle();
            Thread.sleep(1);
        }
    }

    /**
     * Each round is a 20 ms step plus 10 ms of real time; after 500 rounds a condition that is
     * still false fails the test through the assertion instead of hanging it.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            step(20);
            Thread.sleep(10); // downloads run on plain threads
        }
        assertTrue(done.getAsBoolean());
    }

    /** The bar laid out under the preview, as the editors show it (again after its list changed). */
    private <T extends View> T show(T bar) {
        // Added only once; later calls just lay the bar out again, so a RecyclerView whose list
        // changed creates rows for its new items.
        if (bar.getParent() == null) root.addView(bar);
        this.bar = bar;
        // Exact 400x800 gives the bar a real size; without this layout pass the lists would have
        // no child views for row() to return.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 800);
        return bar;
    }

    /**
     * Lays out again first, then takes the child at that index, which matches the adapter position
     * only while the list starts at its first item.
     */
    private View row(int listId, int position) {
        show(bar);
        return ((RecyclerView) bar.findViewById(listId)).getChildAt(position);
    }

    private void tap(int listId, int position) {
        row(listId, position).findViewById(R.id.music_cover_view).performClick();
    }

    /** The song the preview plays: its path, as MediaPlayer opens it, known to the player. */
    private String song(String path) {
        // Registers a 30000 ms length with no preparation delay for the data source MediaPlayer
        // builds from this path, since Robolectric's MediaPlayer plays only sources it has been
        // told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        return path;
    }

    /**
     * Clears earlier reports, plays 200 ms and pauses, then steps 40 ms more so that queued
     * reports land; the live field is returned, so compare it before the next call clears it.
     */
    private List<String> playedSongs() throws InterruptedException {
        songs.clear();
        view.play();
        step(200);
        view.pause();
        step(40);
        return songs;
    }

    @Test public void theBuiltInSongIsCopiedThenPlaysAndItsTrimSetsTheRangeAndVolumes() throws Exception {
        MusicOpBar2 strip = show(new MusicOpBar2(activity));
        strip.setVideoInfo(view);
        MusicEntity happiness = new MusicEntity();
        happiness.setName("Happiness");
        String path = song(files.getMusicFilePath(happiness));
        tap(R.id.musicList, 1); // first tap: copied out of the assets
        until(() -> files.isDownloaded(happiness));
        step(200);
        assertEquals(View.GONE, row(R.id.musicList, 1).findViewById(R.id.music_progress_mark).getVisibility()); // no ring left
        assertEquals(activity.getAssets().openFd("music/happiness/Happiness.mp3").getLength(), new File(path).length());
        tap(R.id.musicList, 1); // second tap: picked, under the slideshow
        assertEquals(List.of(path + "@0"), playedSongs());
        // Once a song is picked, the slideshow's own sound is turned down to video volume 0.
        assertEquals(0f, view.getVideoVolume(), 0f);

        tap(R.id.musicList, 1); // third tap: the trim
        // The third tap adds the trim bar to root as its last child; show(bar) then lays it out
        // together with the strip.
        MusicTrimOpBar trim = (MusicTrimOpBar) root.getChildAt(root.getChildCount() - 1);
        show(bar);
        // The handles are fractions of the song: 0.52 - 0.5 = 0.02 of the 28000 ms end time is 560
        // ms, which the bar refuses with a toast, leaving the end time unchanged.
        trim.onRangeChanged(0.5f, 0.52f, true); // the clip view's handles: 0.56 s of 28 s is refused
        trim.findViewById(R.id.op_ok).performClick();
        assertEquals("The music too short", ShadowToast.getTextOfLatestToast());
        assertEquals(28000, view.getmAudioEndTime());
        // 0.25 and 0.75 of 28000 ms give the 7000..21000 ms range asserted after OK.
        trim.onRangeChanged(0.25f, 0.75f, true);
        SeekBar balance = trim.findViewById(R.id.seekbar);
        shadowOf(balance).getOnSeekBarChangeListener().onProgressChanged(balance, 75, true);
        assertEquals(1f, view.getVideoVolume(), 0f);
        assertEquals(0.5f, view.getAudioVolume(), 0f);
        trim.findViewById(R.id.op_ok).performClick();
        // OK with a valid range removes the trim bar from root, and the song then starts at the
        // new 7000 ms start.
        assertNull(trim.getParent());
        assertEquals(7000, view.getmAudioStartTime());
        assertEquals(21000, view.getmAudioEndTime());
        assertEquals(List.of(path + "@7000"), playedSongs());
    }

    @Test public void storeOpensTheLibraryWhoseSongIsInsertedAndPlaysAndNoneTakesItOff() throws Exception {
        MusicOpBar strip = show(new MusicOpBar(activity));
        strip.setVideoInfo(view);
        // On the v1 bar, row 0 opens the music library Activity instead of playing anything.
        tap(R.id.music_list, 0);
        assertEquals(MusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MusicEntity picked = new MusicEntity(); // as MusicActivity sends it back, then closes
        picked.setName("Picked");
        picked.setTime(30);
        picked.setType(35);
        picked.setUrl(song(tmp.newFile("Picked.mp3").getPath()));
        // The event carries a 5000 ms start, a 20000 ms end and the song; the strip takes it from
        // EventBus, inserts it as row 1, selects it and plays it from 5000 ms.
        EventBus.getDefault().post(new MusicEvent(5000, 20000, picked));
        assertEquals("Picked", ((TextView) row(R.id.music_list, 1).findViewById(R.id.music_name_view)).getText().toString());
        assertEquals(View.VISIBLE, row(R.id.music_list, 1).findViewById(R.id.select_mark).getVisibility());
        assertEquals(List.of(picked.getUrl() + "@5000"), playedSongs());
        assertEquals(20000, view.getmAudioEndTime());

        // The none button drops the song: no path, song volume 0, and no song start is reported on
        // the next play.
        strip.findViewById(R.id.none).performClick();
        assertNull(view.getmAudioPath());
        assertEquals(0f, view.getAudioVolume(), 0f);
        assertEquals(List.of(), playedSongs());
    }

    @Test public void aStoreSongDownloadsWithItsRingThenPlays() throws Exception {
        File folder = tmp.newFolder("materials");
        new File(folder, "music").mkdir();
        // The server serves only this temporary folder, so the store's list settles at the one
        // song Chime.mp3.
        Files.copy(new File("stubs/materialserver/music/Chime.mp3").toPath(), new File(folder, "music/Chime.mp3").toPath());
        port = MaterialServer.start(folder);
        MaterialServer.useServer(port);
        MusicStore.getInstance().loadMusic(activity);
        until(() -> MusicStore.getInstance().getMusicList().size() == 1);
        MusicEntity chime = MusicStore.getInstance().getMusicList().get(0);
        String path = song(files.getMusicFilePath(chime));

        MusicOpBar2 strip = show(new MusicOpBar2(activity));
        strip.setVideoInfo(view);
        // The ring is fetched before the tap so that this same view's private progress field can
        // be read after the download; it reaches 1 when the download is done.
        View ring = row(R.id.musicList, 2).findViewById(R.id.music_store_progress);
        tap(R.id.musicList, 2);
        // Both a finished file and no download still in flight are required before the file length
        // is checked.
        until(() -> files.isDownloaded(chime) && !files.isDownloading(chime));
        step(100);
        assertEquals(1f, (float) ReflectionHelpers.getField(ring, "progress"), 0f);
        assertEquals(13688, new File(path).length());
        tap(R.id.musicList, 2);
        assertEquals(List.of(path + "@0"), playedSongs());
    }

    @Test public void theLocalSongBarListsTheMediaStoreSongsAndReportsTheClip() throws Exception {
        File songs = tmp.newFolder("songs");
        Files.copy(new File("stubs/materialserver/music/Chime.mp3").toPath(), new File(songs, "Chime.mp3").toPath());
        // start.songs names the songs folder, as the --songs option does; stop() clears it for the
        // next test.
        System.setProperty("start.songs", songs.getPath());
        // Registered under the media authority, so the bar's media store queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The local-song bar from widget.opbar, a different class from the widget2 MusicOpBar2
        // imported above.
        var strip = show(new com.dorvatro.beauty.videoeditor.widget.opbar.MusicOpBar2(activity));
        List<String> chosen = new CopyOnWriteArrayList<>();
        strip.setListener(new MusicOpBarListener() {
            @Override public void onMusicChosen(String name, String path, int startMs, int endMs) { chosen.add(name + " " + path + " " + startMs + "-" + endMs); }
            @Override public void onMusicCancelled() { }
        });
        // Waits until the list has an adapter before touching any of its rows.
        until(() -> ((RecyclerView) strip.findViewById(R.id.music_store_list)).getAdapter() != null);
        String path = song(new File(songs, "Chime.mp3").getPath());
        row(R.id.music_store_list, 0).performClick();
        step(100);
        assertTrue(strip.player.isPlaying());
        // The clip here is 3000 ms long: 0.25 and 0.75 of it give 750 and 2250 ms, which are
        // reported together with the file name and path.
        strip.onRangeChanged(0.25f, 0.75f, true);
        strip.findViewById(R.id.op_ok).performClick();
        assertEquals(List.of("Chime.mp3 " + path + " 750-2250"), chosen);
    }
}
