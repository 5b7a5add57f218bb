/*
 * Exercises the photo picker and the video picker from the media grid through to the editor each
 * one opens. The media helper writes dated files into a temporary folder and points the JVM-wide
 * property start.<kind> at it. Each test does this before registering MediaStoreProvider and
 * building the picker, and forgetFolders clears the properties afterwards. Loading happens off the
 * main thread, so await polls while idling the main looper. play advances the looper clock step by
 * step so that preview time moves. playsAndTapToggles is shared by both editors to check that
 * playback starts and that a tap pauses and resumes it.
 */
package com.dorvatro.beauty.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.start.MediaStoreProvider;
import com.dorvatro.beauty.videoeditor.widget.opbar.FilterOpBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.media.BMMediaItemRes;
import org.galmerix.lib.video.service.BMVideoMediaItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The two media pickers over the start's media store (photos by day into the tray, a video of 1 s or more)
 * and the editors they open, whose preview plays on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.slideshow.control")
public class PickersTest {
  /**
   * One day in milliseconds (24 × 60 × 60 × 1000), used to put files on separate days: 400 × DAY +
   * 2000 and 400 × DAY + 1000 share a day, while 399 × DAY falls on the day before.
   */
  private static final long DAY = 86_400_000L;
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sets the file's modification time to the given value and returns its full path, so the test
   * can compare it with the paths the picker hands on; every file of one kind shares the folder
   * root, so repeated calls set the same property value.
   */
  private String media(String kind, String name, long time, byte[] bytes) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), bytes);
    file.setLastModified(time);
    System.setProperty("start." + kind, folder.getRoot().getPath());
    return file.getPath();
  }

  /**
   * System properties outlive a test, so clearing them keeps one test's folder from reaching a
   * later picker that is built without media.
   */
  @After public void forgetFolders() {
    System.clearProperty("start.photos");
    System.clearProperty("start.videos");
  }

  /** An MP4 head whose moov/mvhd box gives the length, as the media store reads it. */
  private static byte[] mp4(int ms) {
    // 36 bytes: a moov box header of size 36 holding an mvhd box of size 28, whose fields are
    // version/flags, two times, a timescale of 1000 and the duration; with a timescale of 1000 the
    // duration is in ms, so mp4(900) reads as 0.9 s.
    return ByteBuffer.allocate(36).putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes())
        .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms).array();
  }

  /** Runs the main looper while background work (the cursor loader, Rx's io thread) finishes. */
  private static void await(BooleanSupplier done) throws InterruptedException {
    // At most 300 rounds of a 10 ms sleep, about 3 s of wall time; the sleep lets background
    // threads progress and idle runs what they posted to the main thread; the loop returns at once
    // if the condition already holds.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails the test here if the condition never became true within the rounds.
    assertTrue(done.getAsBoolean());
  }

  private static byte[] png() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Gives each photo file real, decodable PNG bytes of a 40x30 bitmap.
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /** Lets the preview's clock run for ms. */
  private static void play(int ms) throws InterruptedException {
    // Runs ms / 20 steps, rounded up, each moving the paused main looper clock by 20 ms: play(500)
    // is 25 steps and play(100) is 5; the short real sleep lets other threads post their work.
    for (int t = 0; t < ms; t += 20) {
      Thread.sleep(2);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
  }

  /** The editor opened with the picker's Intent plays; a tap pauses it (time holds), the next plays on. */
  private static VideoImageShowView playsAndTapToggles(Activity editor, int previewId) throws InterruptedException {
    VideoImageShowView preview = editor.findViewById(previewId);
    // Playback starts on its own after setup, so the helper first waits for it before letting 500
    // ms run.
    await(preview::isPlaying);
    play(500);
    preview.performClick();
    await(() -> !preview.isPlaying());
    // The position at the pause must stay the same through 500 ms of clock while paused.
    int held = preview.getCurPlayMs();
    play(500);
    assertEquals(held, preview.getCurPlayMs());
    preview.performClick();
    play(500);
    // After the second tap the preview plays again and its position has moved past the held value.
    assertTrue(preview.isPlaying() && preview.getCurPlayMs() > held);
    return preview;
  }

  private static RecyclerView grid(Activity activity) throws InterruptedException {
    RecyclerView grid = activity.findViewById(R.id.recyclerView);
    // The adapter is set and rows laid out only once the asynchronous load is done, so both are
    // awaited.
    await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    return grid;
  }

  private static void tapItem(RecyclerView list, int position) {
    // The click goes to the thumbnail view inside the item, not the item root; the position must
    // already be laid out or the holder lookup gives null.
    list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void photosPickedByDayGoToTheTrayAndDoneOpensTheEditorWhichPlaysAndSaves() throws Exception {
    // a and b share day 400 (b one second older), and c lies a day earlier, so the grid holds two
    // day groups.
    String newest = media("photos", "a.png", 400 * DAY + 2000, png());
    media("photos", "b.png", 400 * DAY + 1000, png());
    String older = media("photos", "c.png", 399 * DAY, png());
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    SinglePhotoActivity activity = Robolectric.setupActivity(SinglePhotoActivity.class);

    RecyclerView grid = grid(activity);
    assertEquals(8, grid.getAdapter().getItemCount()); // a day of 2 and a day of 1, each filled to a row of 4
    // With rows of 4, positions 0 and 1 are a and b in the first day's row, and 4 opens the next
    // row with c.
    tapItem(grid, 0);
    tapItem(grid, 1);
    tapItem(grid, 4);
    RecyclerView tray = activity.findViewById(R.id.rv_selected_photos);
    // The tray keeps pick order a, b, c, so its position 1 is b.
    tray.findViewHolderForAdapterPosition(1).itemView.performClick(); // b out of the tray again
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("2 selected", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
    // Removing b from the tray also clears its mask in the grid, while a keeps its own.
    assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_selected_mask).isSelected());
    assertTrue(!grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_selected_mask).isSelected());

    activity.findViewById(R.id.btn_select_done).performClick(); // through the interstitial level
    Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(PhotoMainActivity.class.getName(), editor.getComponent().getClassName());
    ArrayList<BMMediaItemRes> photos = editor.getParcelableArrayListExtra("image_data");
    // The photos follow tray order, which after removing b is a then c.
    assertEquals(newest, photos.get(0).getPath());
    assertEquals(older, photos.get(1).getPath());
    assertTrue(activity.isFinishing());

    // The editor is built from the captured Intent, so it receives the same image_data list.
    PhotoMainActivity photoEditor = Robolectric.buildActivity(PhotoMainActivity.class, editor).setup().get();
    VideoImageShowView preview = playsAndTapToggles(photoEditor, R.id.mainVideoView);
    // Two photos at 3 s each gives 6000.
    assertEquals(6000, preview.getTotalTimeMs()); // 3 s a photo
    preview.setAudio("/sdcard/song.mp3", 1000, 5000); // as the music bar sets a song, its range and volume
    // The assertion below expects musicVolume 0.4 from this 40, with the range 1000-5000 from
    // setAudio.
    preview.setAudioRange(100, 40);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    photoEditor.findViewById(R.id.saveBtn).performClick();
    // Lets the clock run so the work posted by the save click takes place before the started
    // activity is read.
    play(100);
    ShadowActivity.IntentForResult share = shadowOf(photoEditor).getNextStartedActivityForResult();
    assertEquals(VideoPlusShareActivity.class.getName(), share.intent.getComponent().getClassName());
    assertEquals(258, share.requestCode);
    VideoConvertParam param = share.intent.getParcelableExtra("param");
    // The output path must fall under the app's myvideo folder inside MusicFileCache.PICSJOIN_DIR.
    assertTrue(param.outputPath.startsWith(MusicFileCache.PICSJOIN_DIR + photoEditor.getPackageName() + "/myvideo/")); // where My videos looks
    assertEquals("/sdcard/song.mp3 1000-5000 0.4", param.musicPath + " " + param.musicStartMs + "-" + param.musicEndMs + " " + param.musicVolume);
    photoEditor.onBackPressed();
    assertTrue(photoEditor.isFinishing());
  }

  @Test public void doneWithNothingPickedOpensTheEditorWithNoPhotos() {
    // No media or provider is set up here, so the tray is empty when Done is clicked.
    SinglePhotoActivity activity = Robolectric.setupActivity(SinglePhotoActivity.class);
    activity.findViewById(R.id.btn_select_done).performClick();
    Intent editor = shadowOf(activity).getNextStartedActivity();
    assertTrue(editor.getParcelableArrayListExtra("image_data").isEmpty());
  }

  /**
   * Native graphics measure text as a device would, which the layout check on the crop bar's OK
   * row depends on.
   */
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // text as a phone measures it
  @Test public void aPickedVideoOfASecondOrMoreOpensTheVideoEditorWhichPlaysWithItsToolOpen() throws Exception {
    // short.mp4 lasts 900 ms, under a second, and clip.mp4 lasts 2500 ms.
    media("videos", "short.mp4", 3 * DAY, mp4(900));
    String clip = media("videos", "clip.mp4", 2 * DAY, mp4(2500));
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    // Granted up front so the gallery loads at once instead of waiting on a permission request,
    // unlike the denied-storage test.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    SingleGalleryActivity activity = Robolectric.buildActivity(SingleGalleryActivity.class,
        new Intent().putExtra("extra_function", "function_filter")).setup().get();

    RecyclerView grid = grid(activity);
    assertEquals(1, grid.getAdapter().getItemCount()); // the 0.9 s video is left out
    tapItem(grid, 0);
    // The picker finishes only after asynchronous work, so the test waits for it before reading
    // the started Intent.
    await(() -> activity.isFinishing());
    Intent editor = shadowOf(activity).getNextStartedActivity();
    assertEquals(VideoMainActivity.class.getName(), editor.getComponent().getClassName());
    assertEquals("function_filter", editor.getStringExtra("extra_function"));
    ArrayList<BMMediaItemRes> items = editor.getParcelableArrayListExtra("video_and_image");
    assertEquals(clip, items.get(0).getPath());
    // The duration comes from the clip's mvhd field, 2500.
    assertEquals(2500, ((BMVideoMediaItem) items.get(0)).getDuration());

    VideoMainActivity videoEditor = Robolectric.buildActivity(VideoMainActivity.class, editor).setup().get();
    assertEquals(2500, playsAndTapToggles(videoEditor, R.id.videoPreview).getTotalTimeMs());
    ViewGroup tools = videoEditor.findViewById(R.id.rootlayout); // the strip, then the filter bar a second in
    assertTrue(tools.getChildAt(tools.getChildCount() - 1) instanceof FilterOpBar);
    // Up to three Backs, stopping once only the strip is left, so the loop ends even if fewer are
    // needed.
    for (int i = 0; i < 3 && tools.getChildCount() > 1; i++) videoEditor.onBackPressed(); // its tip, then the bar
    assertEquals(1, tools.getChildCount());
    RecyclerView functions = videoEditor.findViewById(R.id.functions_list);
    // Scrolled first so that the holder for position 6 exists before it is clicked.
    functions.scrollToPosition(6);
    shadowOf(Looper.getMainLooper()).idle();
    functions.findViewHolderForAdapterPosition(6).itemView.performClick(); // the trim and crop bar: whole in the strip
    // One second of clock lets the bar finish opening before its size is measured.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    View crop = tools.getChildAt(1), ok = crop.findViewById(R.id.op_ok);
    Rect inStrip = new Rect(0, 0, ok.getWidth(), ok.getHeight());
    // Maps the OK button's bounds into the strip's coordinates, so its bottom can be compared with
    // the strip's height.
    tools.offsetDescendantRectToMyCoords(ok, inStrip);
    assertTrue(inStrip.bottom <= tools.getHeight()); // the OK and Cancel row
    crop.findViewById(R.id.op_cancel).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    // Cancel removes the crop bar and leaves only the strip, so the next Back reaches the editor
    // itself.
    assertEquals(1, tools.getChildCount());
    assertTrue(!videoEditor.isFinishing());
    videoEditor.onBackPressed();
    assertTrue(videoEditor.isFinishing());
  }

  @Test public void deniedStorageLeavesTheVideoGridEmpty() {
    // Without granted permissions, setup leaves a permission request recorded on the shadow.
    SingleGalleryActivity activity = Robolectric.setupActivity(SingleGalleryActivity.class);
    ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
    // The request is answered with two denials.
    activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    // After the denial no adapter is ever set, so the grid has nothing to show.
    assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
  }
}
