/*
 * Drives the music screen through Robolectric against a MaterialServer that serves copies of the
 * song files under stubs/materialserver/music. It also drives the history screen, which is backed
 * by the Room music table. open() copies those files into a temporary folder, serves them, points
 * the app at the server's port and at the same folder for local songs, then builds MusicActivity
 * and waits for its tabs. stop() ends the server after each test. Waiting goes through await(),
 * which alternately advances the main looper and sleeps so background downloads and database work
 * can finish, while database reads and inserts run on a one-thread executor.
 */
package com.dorvatro.beauty.videoeditor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.bean.MusicDao;
import com.dorvatro.beauty.videoeditor.music.bean.MusicEntity;
import com.dorvatro.beauty.videoeditor.start.MediaStoreProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import materialserver.MaterialServer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music library against the material server stand-in, and its history. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private int port = -1;

  /**
   * Collects every MusicEvent posted while it is registered. EventBus calls on() in the posting
   * thread by default, so an event is in the list as soon as its post returns.
   */
  public static class Picks {
    final List<MusicEvent> events = new ArrayList<>();
    @Subscribe public void on(MusicEvent event) { events.add(event); }
  }

  /**
   * Runs after each test. port is still -1 in a test that never calls open(). The proxy properties
   * are cleared so that none set during one test reaches the next.
   */
  @After public void stop() {
    MaterialServer.stop(port);
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /**
   * Polls done up to 300 times, each round running 16 ms of main-looper time and sleeping 10 ms of
   * real time, so the wait lasts at most about 3 s of real time. If done is still false after
   * that, the test fails with "timed out".
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** The saved songs' uids, read off the main thread as Room wants. */
  private static List<String> saved(MusicDao dao) {
    // get() blocks until the query returns, and any failure, including one thrown by the DAO, is
    // rethrown as an AssertionError so the test fails on it.
    try {
      return Executors.newSingleThreadExecutor().submit(() -> dao.getAll().stream().map(e -> e.uid).toList()).get();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private MusicFragment open(boolean serverUp) throws Exception {
    // newFolder fails if the folder already exists, so open() can be called only once per test.
    File folder = tmp.newFolder("materials");
    new File(folder, "music").mkdir();
    // The source folder is found relative to the working directory of the test run.
    for (File f : new File("stubs/materialserver/music").listFiles()) Files.copy(f.toPath(), new File(folder, "music/" + f.getName()).toPath());
    port = MaterialServer.start(folder);
    MaterialServer.useServer(port);
    // With serverUp false the app is still given the port, but the server is stopped before the
    // activity is built, so the activity starts with no server behind that port.
    if (!serverUp) MaterialServer.stop(port);
    System.setProperty("start.songs", folder.getPath() + "/music");
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
    // Returns once at least one group tab is shown; in the server-down test that is the Local tab
    // alone.
    await(() -> activity.fragment.tabLayout.getTabCount() > 0);
    return activity.fragment;
  }

  /** The page of the group named name, laid out. */
  private static RecyclerView page(MusicFragment fragment, String name) throws InterruptedException {
    // Selects the last group whose name matches; if none matches, the current page stays selected.
    for (int i = 0; i < fragment.groups.size(); i++) {
      if (fragment.groups.get(i).getName().equals(name)) fragment.viewPager.setCurrentItem(i);
    }
    // Fifty milliseconds of looper time let the pager lay out the page it switched to.
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    for (int i = 0; i < fragment.viewPager.getChildCount(); i++) {
      RecyclerView list = (RecyclerView) fragment.viewPager.getChildAt(i);
      // A page is matched by identity: its adapter must hold the very list object that the
      // selected group's getConf() returns.
      if (((MusicFragment.MusicAdapter) list.getAdapter()).musicList == fragment.groups.get(fragment.viewPager.getCurrentItem()).getConf()) return list;
    }
    throw new AssertionError("no page " + name);
  }

  private static View row(RecyclerView list, int n, int id) throws InterruptedException {
    // Waits until item n has a bound view holder. Passing id 0 returns the whole item view; any
    // other id returns the child with that id.
    await(() -> list.findViewHolderForAdapterPosition(n) != null);
    View item = list.findViewHolderForAdapterPosition(n).itemView;
    return id == 0 ? item : item.findViewById(id);
  }

  @Test public void downloadPreviewTrimSearchAndPickSendsTheClipBack() throws Exception {
    MusicFragment fragment = open(true);
    assertEquals("Local", fragment.groups.get(0).getName());
    assertEquals("Store", fragment.groups.get(1).getName());
    assertEquals(1, fragment.viewPager.getCurrentItem());
    RecyclerView store = page(fragment, "Store");
    row(store, 0, 0).performClick(); // not downloaded yet: downloads with the ring
    // The download counts as done when row 0's download button becomes visible, and the next lines
    // read the file on disk from then on.
    await(() -> { View use = store.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_button); return use.getVisibility() == View.VISIBLE; });
    String path = fragment.getMusicPath(fragment.groups.get(1).getConf().get(0));
    assertEquals(13688, new File(path).length());
    MusicDao dao = DatabaseManager.getInstance(fragment.getContext()).getDatabase().musicDao();
    await(() -> saved(dao).contains("Chime")); // the download is saved to the history

    // Gives the shadow media player a 3000 ms duration for the downloaded file, with no
    // preparation delay, so that playback of it can start.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
    row(store, 0, 0).performClick(); // downloaded: preview and clip panel
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    assertTrue(fragment.mediaPlayer.isPlaying());
    // With the 3000 ms duration, the fractions 0.25 and 0.75 come to 750 ms and 2250 ms, the start
    // and end the picked event must carry.
    fragment.onRangeChanged(0.25f, 0.75f, true); // MusicClipView's report of a trim

    EditText search = fragment.getActivity().findViewById(R.id.search);
    search.setText("chi"); // the local Chime of --songs first, then the store's
    RecyclerView found = fragment.getView().findViewById(R.id.search_list);
    await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2);
    assertEquals(View.VISIBLE, fragment.searchView.getVisibility());
    Picks picks = new Picks();
    // Registered only around the click, so the list holds just the event that click posts.
    EventBus.getDefault().register(picks);
    // Row 1 is the store's result, yet the event's url must be the path of the file downloaded
    // above.
    row(found, 1, R.id.download_button).performClick();
    EventBus.getDefault().unregister(picks);
    MusicEvent picked = picks.events.get(0);
    assertEquals("Chime", picked.music.getName());
    assertEquals(path, picked.music.getUrl());
    assertEquals(35, picked.music.getType());
    assertEquals(750, picked.startMs);
    assertEquals(2250, picked.endMs);
    assertTrue(fragment.getActivity().isFinishing());
  }

  @Test public void serverDownLeavesTheLocalSongs() throws Exception {
    MusicFragment fragment = open(false);
    // With the server down, only the Local group gets a tab and the loading view ends up hidden.
    assertEquals(1, fragment.tabLayout.getTabCount());
    assertEquals("Local", fragment.groups.get(0).getName());
    assertEquals("Chime", ((TextView) row(page(fragment, "Local"), 0, R.id.title_tv)).getText().toString());
    assertEquals(View.GONE, fragment.loadingView.getVisibility());
  }

  @Test public void historyListsASavedSongAndDeletesItOnlyAfterConfirming() throws Exception {
    MusicEntity entity = new MusicEntity();
    // A uid unique to this run keeps the row apart from any others in the table; the same text is
    // the song's name and so its file name.
    entity.uid = entity.name = "Saved" + System.nanoTime();
    // The song file goes under .picsjoin/<package>/song/<name> on external storage, the file the
    // deletion below must remove. Its single byte only has to exist.
    File song = new File(Environment.getExternalStorageDirectory(), ".picsjoin/" + RuntimeEnvironment.getApplication().getPackageName() + "/song/" + entity.name);
    song.getParentFile().mkdirs();
    Files.write(song.toPath(), new byte[] {1});
    MusicDao dao = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().musicDao();
    // Inserted off the main thread and waited for, so the row exists before the history screen
    // reads the table.
    Executors.newSingleThreadExecutor().submit(() -> dao.insertAll(entity)).get();

    MusicHistoryActivity activity = Robolectric.buildActivity(MusicHistoryActivity.class).setup().get();
    MusicFragmentHistory history = (MusicFragmentHistory) activity.getSupportFragmentManager().findFragmentById(R.id.history_fragment);
    await(() -> history.adapter.getItemCount() == 1);
    RecyclerView list = activity.findViewById(R.id.bean_list);
    assertEquals(entity.name, ((TextView) row(list, 0, R.id.title)).getText().toString());
    row(list, 0, R.id.click_view).performClick();
    // Cancelling the confirmation dialog must leave the row in the adapter.
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
    assertEquals(1, history.adapter.getItemCount());
    row(list, 0, R.id.click_view).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    assertEquals(0, history.adapter.getItemCount());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.bean_empty).getVisibility());
    // The adapter drops the row at once, but the file and the database row go asynchronously, so
    // they are awaited rather than asserted.
    await(() -> !song.exists() && !saved(dao).contains(entity.uid));
    activity.findViewById(R.id.music_history_back).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test public void aSongDeletedInHistoryIsOfferedForDownloadAgain() throws Exception {
    // Writes a Chime file in the song folder before the store opens. The store's row 0 is then
    // expected to show its download button, as it does after a download.
    File song = new File(Environment.getExternalStorageDirectory(), ".picsjoin/" + RuntimeEnvironment.getApplication().getPackageName() + "/song/Chime");
    song.getParentFile().mkdirs();
    Files.write(song.toPath(), new byte[] {1});
    MusicEntity entity = new MusicEntity();
    entity.uid = "Chime" + System.nanoTime();
    entity.name = "Chime";
    MusicDao dao = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().musicDao();
    Executors.newSingleThreadExecutor().submit(() -> dao.insertAll(entity)).get();
    // open() runs after the insert, so the store page is built while both the file and the row
    // exist.
    RecyclerView store = page(open(true), "Store");
    assertEquals(View.VISIBLE, row(store, 0, R.id.download_button).getVisibility());

    MusicHistoryActivity activity = Robolectric.buildActivity(MusicHistoryActivity.class).setup().get();
    MusicFragmentHistory history = (MusicFragmentHistory) activity.getSupportFragmentManager().findFragmentById(R.id.history_fragment);
    await(() -> history.adapter.getItemCount() > 0); // Chime, once or twice
    row(activity.findViewById(R.id.bean_list), 0, R.id.click_view).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    // The store page built earlier, in the other activity, must update on its own: its row 0 shows
    // download_ready once the song is gone from history.
    await(() -> store.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_ready).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, row(store, 0, R.id.download_button).getVisibility());
  }
}
