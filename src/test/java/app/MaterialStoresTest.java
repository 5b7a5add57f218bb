/*
 * Robolectric tests that run the magic, GIF sticker and music managers against a local
 * MaterialServer serving copies of the stub files. Before each test the served folder is rebuilt
 * and the managers' lists are emptied. Afterwards the server is stopped, the key-value cache
 * released and the proxy properties cleared. Background work is waited on with await, which idles
 * the main looper while polling a condition, and downloads are watched through Recorder's ordered
 * event list. Two tests point the app at a loopback host that answers with non-JSON, to check that
 * a failed list fetch leaves the expiry keys expired and keeps a cached list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Observer;
import android.content.Context;

import app.cache.KeyValueCache;
import app.effect.magic.MagicCache;
import app.effect.magic.MagicEffectManager;
import app.net.download.core.DownloadListener;
import app.sticker.GifStickerManager;
import app.sticker.GifStickerStore;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.cynefen.videoeditor.material.store.music.MusicStore;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import materialserver.MaterialServer;
import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicFingerManager;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The splash's three list fetches and the editors' downloads, against the material server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.cache") // its expiry clock follows Robolectric's clock
public class MaterialStoresTest {
  /**
   * The temporary folder is deleted after each test, so files one test adds to the served folder
   * (such as wave.zip) never reach another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final Context context = RuntimeEnvironment.getApplication();
  private File folder;
  private int port;

  @Before public void serve() throws Exception {
    folder = tmp.newFolder("materials");
    // The stubs are copied rather than served in place, so a test can add files without changing
    // them. The relative stubs path resolves against the working directory.
    for (String kind : new String[] {"magic", "gif", "music"}) {
      new File(folder, kind).mkdir();
      for (File f : new File("stubs/materialserver", kind).listFiles()) Files.copy(f.toPath(), new File(folder, kind + "/" + f.getName()).toPath());
    }
    // start returns the port it bound and useServer points the app at it. The port is kept so
    // stop() can shut the same server, and a test that restarts the server overwrites it.
    port = MaterialServer.start(folder);
    MaterialServer.useServer(port);
    // The managers are reached through getInstance, so their lists are emptied here and the sizes
    // checked later reflect only this test's loads.
    MagicEffectManager.getInstance().getMagics().clear();
    GifStickerManager.getInstance().getGifs().clear();
    MusicStore.getInstance().getMusicList().clear();
  }

  @After public void stop() {
    MaterialServer.stop(port);
    KeyValueCache.getInstance(context).release();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /**
   * Polls up to 500 times with a 20 ms sleep, so about 10 seconds plus looper work. Each round
   * first idles the main looper so that posted callbacks and LiveData dispatches run on the test
   * thread. The final assertion fails with "timed out" if the condition is still false.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** Loads the magic list as the splash does and waits for its live data to announce it. */
  private List<MagicRes> loadMagics() throws InterruptedException {
    List<Object> seen = new ArrayList<>();
    Observer<Object> observer = seen::add;
    MagicEffectManager.getInstance().getLiveData().observeForever(observer);
    // observeForever can dispatch the live data's current value at once. Clearing after
    // registering means only the value announced by this load ends the wait.
    seen.clear();
    MagicEffectManager.getInstance().load(context);
    await(() -> !seen.isEmpty());
    // The observer is removed so it does not stay registered on the manager's live data across
    // calls and tests.
    MagicEffectManager.getInstance().getLiveData().removeObserver(observer);
    return MagicEffectManager.getInstance().getMagics();
  }

  /**
   * Records each download callback in order, with progress as "soFar/total". ended is true once
   * either terminal event has arrived.
   */
  static class Recorder extends DownloadListener {
    final List<String> events = new ArrayList<>();
    @Override public void onStart() { events.add("start"); }
    @Override public void onProgress(int soFar, int total) { events.add(soFar + "/" + total); }
    @Override public void onComplete() { events.add("complete"); }
    @Override public void onFailed() { events.add("failed"); }
    boolean ended() { return events.contains("complete") || events.contains("failed"); }
  }

  private static void assertDownloaded(Recorder recorder, File source) {
    List<String> events = recorder.events;
    assertEquals("start", events.get(0));
    // The second-to-last event must be a progress report covering the whole served file, such as
    // "N/N" for a source of N bytes, and "complete" must be last. Earlier progress steps are not
    // checked.
    assertEquals(source.length() + "/" + source.length(), events.get(events.size() - 2));
    assertEquals("complete", events.get(events.size() - 1));
  }

  @Test public void builtInFingerMagicsLoadFromAssets() {
    MagicFingerManager.init(context);
    List<MagicBean> magics = MagicFingerManager.getMagics();
    assertEquals(13, magics.size());
    assertEquals("file:///android_asset/magic/balloon/icon.png", magics.get(0).getIconPath());
  }

  @Test public void magicListThenOneMagicDownloadsAndUnzips() throws Exception {
    List<MagicRes> magics = loadMagics();
    assertEquals(2, magics.size());
    MagicRes petal = magics.get(0);
    assertEquals("petal", petal.getMagicName());
    MagicCache cache = new MagicCache(context);
    assertFalse(cache.isDownloaded(petal));
    Recorder recorder = new Recorder();
    cache.download(petal, recorder, context);
    // isDownloading is already true when download returns, so the transfer carries on
    // asynchronously.
    assertTrue(cache.isDownloading(petal));
    await(recorder::ended);
    assertDownloaded(recorder, new File(folder, "magic/petal.zip"));
    assertTrue(cache.isDownloaded(petal));
    // The file names are appended to getLocalPath without a separator, so the assertions rely on
    // that path ending with one.
    assertTrue(new File(cache.getLocalPath(petal) + "config.json").isFile());
    assertTrue(new File(cache.getLocalPath(petal) + "particle_0.png").isFile());
  }

  @Test public void gifStickerSetDownloadsAndUnzips() throws Exception {
    GifStickerManager.getInstance().load(context);
    await(() -> GifStickerManager.getInstance().getGifs().size() == 1);
    PlusGifRes set = GifStickerManager.getInstance().getGifResList(context).get(0).get(0);
    GifStickerStore store = new GifStickerStore(context);
    Recorder recorder = new Recorder();
    store.downloadGif(set, recorder, context);
    await(recorder::ended);
    assertDownloaded(recorder, new File(folder, "gif/shapes.zip"));
    assertTrue(store.isDownloaded(set) && store.isExtracted(set));
    assertTrue(new File(store.getGifPath(set), "blue.gif").isFile());
  }

  @Test public void musicListThenOneSongDownloads() throws Exception {
    MusicStore.getInstance().loadMusic(context);
    await(() -> MusicStore.getInstance().getMusicList().size() == 1);
    MusicEntity song = MusicStore.getInstance().getMusicList().get(0);
    assertEquals("Chime", song.getName());
    assertEquals(3, song.getTime());
    MusicFileCache cache = new MusicFileCache(context);
    Recorder recorder = new Recorder();
    cache.downloadMusic(song, recorder, context);
    await(recorder::ended);
    assertDownloaded(recorder, new File(folder, "music/Chime.mp3"));
    assertTrue(cache.isDownloaded(song));
    assertEquals(13688, new File(cache.getMusicFilePath(song)).length());
  }

  @Test public void listIsReadFromTheCacheFor24HoursThenFetchedAgain() throws Exception {
    assertEquals(2, loadMagics().size());
    Files.copy(new File(folder, "magic/petal.zip").toPath(), new File(folder, "magic/wave.zip").toPath());
    // After 23 hours the list still comes from the cache, with two items, although the server now
    // also offers wave.zip. After 25 hours in all it is past the 24-hour mark, and the new fetch
    // returns three.
    ShadowSystemClock.advanceBy(Duration.ofHours(23));
    assertEquals(2, loadMagics().size());
    ShadowSystemClock.advanceBy(Duration.ofHours(2));
    assertEquals(3, loadMagics().size());
  }

  @Test public void downOrGarbageServerTakesTheErrorPathOnceAndTheNextStartRefetches() throws Exception {
    // The server is stopped before the three loads, so every list fetch fails.
    MaterialServer.stop(port);
    MusicStore.getInstance().loadMusic(context);
    MagicEffectManager.getInstance().load(context);
    GifStickerManager.getInstance().load(context);
    String[] expires = {"key_music_expires", "key_effect_expires", "key_gif_expires"};
    KeyValueCache cache = KeyValueCache.getInstance(context);
    // The wait ends only when all three expiry keys read as expired, meaning no failed fetch
    // recorded a fresh expiry.
    await(() -> cache.isExpired(context, expires[0]) && cache.isExpired(context, expires[1]) && cache.isExpired(context, expires[2]));
    MusicEntity song = new MusicEntity();
    song.setName("Chime");
    song.setType(33);
    // The song is built by hand because no list could be fetched. Its download must end with just
    // start then failed, and leave the music folder empty with no partial file.
    song.setUrl("http://s1.mediahub.example/Material_library/files/music/Chime.mp3");
    Recorder recorder = new Recorder();
    MusicFileCache files = new MusicFileCache(context);
    files.downloadMusic(song, recorder, context);
    await(recorder::ended);
    assertEquals(List.of("start", "failed"), recorder.events);
    assertEquals(0, new File(files.getMusicDir()).list().length);

    AtomicInteger requests = new AtomicInteger();
    HttpServer garbage = useGarbageServer(requests);
    MusicStore.getInstance().loadMusic(context);
    // The magic list was emptied in setup, and the non-JSON answer adds nothing to it.
    assertTrue(loadMagics().isEmpty());
    GifStickerManager.getInstance().load(context);
    // Three requests means one per manager. The extra looper idling and the sleep that follow
    // confirm that no manager sends another request after the failure.
    await(() -> requests.get() == 3 && cache.isExpired(context, expires[0]) && cache.isExpired(context, expires[1]) && cache.isExpired(context, expires[2]));
    for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper();
    Thread.sleep(200);
    assertEquals(3, requests.get());
    garbage.stop(0);

    // The restarted server binds a new port, and the field is updated so stop() shuts this one.
    // The expiry keys are still expired, so these loads fetch again.
    port = MaterialServer.start(folder);
    MaterialServer.useServer(port);
    MusicStore.getInstance().loadMusic(context);
    GifStickerManager.getInstance().load(context);
    assertEquals(2, loadMagics().size());
    await(() -> MusicStore.getInstance().getMusicList().size() == 1 && GifStickerManager.getInstance().getGifs().size() == 1);
  }

  @Test public void aGarbageAnswerKeepsTheCachedList() throws Exception {
    assertEquals(2, loadMagics().size());
    HttpServer garbage = useGarbageServer(new AtomicInteger());
    // At 25 hours the list is expired and refetched from the non-JSON host, yet the two cached
    // magics stay.
    ShadowSystemClock.advanceBy(Duration.ofHours(25));
    assertEquals(2, loadMagics().size());
    garbage.stop(0);
  }

  /** A host that answers every request with a page that is not JSON. */
  private static HttpServer useGarbageServer(AtomicInteger requests) throws Exception {
    // Port 0 lets the system pick a free loopback port. Each request is counted and answered with
    // status 200 and an HTML body of known length.
    HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    garbage.createContext("/", exchange -> {
      requests.incrementAndGet();
      byte[] body = "<html>busy</html>".getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    garbage.start();
    // The app is pointed at this host, and the caller must stop the returned server.
    MaterialServer.useServer(garbage.getAddress().getPort());
    return garbage;
  }
}
