/*
 * Checks RhythmActivity on one generated 400x300 PNG: the RhythmPhoto picker passing on its
 * extras, the crop bar's 9:16 output and its cancel, the black-and-white and zoom styles read back
 * from the slideshow's frame files, the song range limits, and saving while the preview's engine
 * thread is held. Most tests first call onBackPressed to close the crop bar the activity opens
 * with. They then reach each tool through its button; the tool's bar is the last child of
 * rhythm_bars. Native graphics mode lets the tests decode frames and read pixel colours.
 */
package com.dorvatro.beauty.videoeditor.rhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.rhythm.crop.CropOpBar;
import com.dorvatro.beauty.videoeditor.rhythm.view.RhythmMusicAdjustBar;
import com.dorvatro.beauty.videoeditor.rhythm.view.RhythmPhoto;
import com.dorvatro.beauty.videoeditor.start.MediaStoreProvider;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.aurona.slideshow.save.VideoConvertParam;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The beat video of one photo: picked in RhythmPhoto, cropped, styled and set to a song range. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RhythmTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** A 400x300 photo: a green edge 20 px wide, then red to the middle, blue on the right. */
  private String photo() throws Exception {
    // clipRect narrows the clip each time, so each drawColor paints only what is left: blue
    // everywhere, then red over x 0 to 199, then green over x 0 to 19.
    Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.BLUE);
    canvas.clipRect(0, 0, 200, 300);
    canvas.drawColor(Color.RED);
    canvas.clipRect(0, 0, 20, 300);
    canvas.drawColor(Color.GREEN);
    File file = folder.newFile("photo.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the saved file keeps these exact colours; the quality value of 100 is
      // ignored for PNG.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  /**
   * Up to 300 rounds, each sleeping 10 ms of real time and then running 20 ms of main-looper time,
   * so at most about 3 s of real time and 6 s of looper time.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertTrue(done.getAsBoolean());
  }

  private RhythmActivity rhythm(String path) {
    // The photo path goes in the rhythm_user extra, the same extra the picker test expects
    // RhythmPhoto to send.
    return Robolectric.buildActivity(RhythmActivity.class, new Intent().putExtra("rhythm_user", path)).setup().get();
  }

  private static View bar(RhythmActivity activity) {
    FrameLayout bars = activity.findViewById(R.id.rhythm_bars);
    // The open tool's bar is the last child of rhythm_bars; null means no bar is open.
    return bars.getChildCount() == 0 ? null : bars.getChildAt(bars.getChildCount() - 1);
  }

  /** Each channel within JPEG's error. */
  private static void assertColor(int expected, int actual) {
    // Allows a difference of up to 40 on each channel of 0 to 255.
    assertEquals(Color.red(expected), Color.red(actual), 40);
    assertEquals(Color.green(expected), Color.green(actual), 40);
    assertEquals(Color.blue(expected), Color.blue(actual), 40);
  }

  private static Bitmap frame(RhythmActivity activity, int index) {
    // Decodes the image file behind the slideshow's res at index, as the activity wrote it.
    return BitmapFactory.decodeFile(activity.slideshow.getResAt(index).imagePath);
  }

  @Test public void aTappedPhotoOpensRhythmWithTheBannersExtras() throws Exception {
    String path = photo();
    // The property is set before the media provider and the picker are set up, and cleared right
    // after, so later tests don't see it.
    System.setProperty("start.photos", folder.getRoot().getPath());
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    RhythmPhoto picker = Robolectric.buildActivity(RhythmPhoto.class,
        new Intent().putExtra("s_1", 2).putExtra("s_2", 3)).setup().get();
    System.clearProperty("start.photos");
    RecyclerView grid = picker.findViewById(R.id.recyclerView);
    await(() -> grid.getChildCount() > 0);
    // Tapping the first grid image is expected to start RhythmActivity with the photo and both
    // extras passed on, and to finish the picker.
    grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();

    Intent next = shadowOf(picker).getNextStartedActivity();
    assertEquals(RhythmActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(path, next.getStringExtra("rhythm_user"));
    assertEquals(2, next.getIntExtra("s_1", 0));
    assertEquals(3, next.getIntExtra("s_2", 0));
    assertTrue(picker.isFinishing());
  }

  @Test public void theCropIsNineBySixteenAndCancelKeepsTheOriginal() throws Exception {
    String path = photo();
    RhythmActivity activity = rhythm(path);
    UCropView crop = bar(activity).findViewById(R.id.ucrop);
    // Waits until uCrop has loaded the image and given it a scale, so that OK has something to
    // crop.
    await(() -> crop.getCropImageView().getDrawable() != null && crop.getCropImageView().getCurrentScale() > 0);
    bar(activity).findViewById(R.id.op_ok).performClick();
    // The crop writes a new file, so a change of the photo path marks the end of the crop.
    await(() -> !path.equals(activity.getPhotoPath()));
    Bitmap cropped = BitmapFactory.decodeFile(activity.getPhotoPath());
    // At 300 px high, a 9:16 crop is about 169 px wide; the 0.02 of slack allows for rounding.
    assertEquals(9 / 16f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
    assertEquals(300, cropped.getHeight(), 2);
    assertColor(Color.RED, cropped.getPixel(2, 150)); // its left edge is still the photo's red half
    assertEquals(cropped.getWidth(), frame(activity, 0).getWidth()); // the preview shows the crop

    // Opens the crop bar again; cancelling this second crop must keep the first crop's file rather
    // than restore the photo.
    activity.findViewById(R.id.rhythm_crop).performClick();
    ((CropOpBar) bar(activity)).findViewById(R.id.op_cancel).performClick();
    assertEquals(cropped.getWidth(), BitmapFactory.decodeFile(activity.getPhotoPath()).getWidth());
    assertEquals(null, bar(activity));

    RhythmActivity other = rhythm(path);
    other.onBackPressed(); // back cancels the first crop as well
    assertEquals(path, other.getPhotoPath());
  }

  @Test public void blackAndWhiteTurnsEveryBeatGrey() throws Exception {
    RhythmActivity activity = rhythm(photo());
    // Closes the opening crop bar so that the style bar can take its place.
    activity.onBackPressed();
    activity.findViewById(R.id.rhythm_style).performClick();
    // Runs the posted work that shows the style bar.
    ShadowLooper.idleMainLooper();
    bar(activity).findViewById(R.id.item_type_1).performClick();
    int grey = frame(activity, 0).getPixel(100, 150); // red at 0.3 of white
    // Red's 255 at 0.3 gives about 77 on each channel.
    assertColor(Color.rgb(77, 77, 77), grey);
    assertEquals(Color.red(grey), Color.blue(grey), 3);
    assertEquals(1, activity.slideshow.getResCount()); // one still for the 10 s

    bar(activity).findViewById(R.id.item_type_2).performClick(); // zoomed: two frames a beat apart
    // Twenty frames of 500 ms each fill the same 10 s: 20 x 500 = 10000 ms.
    assertEquals(20, activity.slideshow.getResCount());
    // Frame 0 is not zoomed, so pixel x 5 is still inside the 20 px green edge.
    assertColor(Color.GREEN, frame(activity, 0).getPixel(5, 150));
    assertColor(Color.RED, frame(activity, 1).getPixel(5, 150)); // 1.2 times larger: the edge is out
    assertEquals(500, activity.slideshow.getResAt(1).durationMs);
  }

  @Test public void aSongRangeIsKeptBetweenTwoAndTwentyFiveSeconds() throws Exception {
    RhythmActivity activity = rhythm(photo());
    activity.onBackPressed();
    activity.findViewById(R.id.rhythm_music).performClick();
    ShadowLooper.idleMainLooper();
    MusicEntity song = new MusicEntity();
    song.setName("song");
    song.setType(35);
    song.setTime(200);
    song.setUrl(folder.newFile("song.mp3").getPath());
    EventBus.getDefault().post(new MusicEvent(5000, 200000, song)); // the whole song from the library
    // The range starts at 5000 ms and is cut to 25 s, so it ends at 30000 ms, and the slideshow
    // takes the same 25000 ms.
    assertEquals(5000, activity.preview.getmAudioStartTime());
    assertEquals(30000, activity.preview.getmAudioEndTime());
    assertEquals(25000, activity.slideshow.totalDuration);

    RecyclerView list = bar(activity).findViewById(R.id.music_store_list);
    // Clicking the cover of item 1 opens RhythmMusicAdjustBar as the top bar.
    await(() -> list.findViewHolderForAdapterPosition(1) != null);
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_cover_view).performClick();
    RhythmMusicAdjustBar adjust = (RhythmMusicAdjustBar) bar(activity);
    // Taken as fractions of the 200000 ms the song was sent with, 0.1 to 0.105 is 20000 to 21000
    // ms, 1 s in all, under the 2 s floor. So OK shows the toast and keeps the bar open.
    adjust.onRangeChanged(0.1f, 0.105f, false);
    adjust.findViewById(R.id.op_ok).performClick();
    assertEquals("The music too short", ShadowToast.getTextOfLatestToast());
    assertEquals(adjust, bar(activity));
    // 0.1 to 0.15 is 20000 to 30000 ms, 10 s in all, inside the limits, so the preview and the
    // slideshow take it.
    adjust.onRangeChanged(0.1f, 0.15f, false);
    adjust.findViewById(R.id.op_ok).performClick();
    assertEquals(20000, activity.preview.getmAudioStartTime());
    assertEquals(30000, activity.preview.getmAudioEndTime());
    assertEquals(10000, activity.slideshow.totalDuration);
  }

  @Test public void saveBeforeThePreviewIsReadySavesTheTimelineAndHomeThereClosesRhythm() throws Exception {
    RhythmActivity activity = rhythm(photo());
    activity.onBackPressed();
    // Reads the private handler of the preview's play controller to reach the looper its engine
    // runs on.
    Looper engine = ((Handler) ReflectionHelpers.getField(activity.preview.getPlayController(), "handler")).getLooper();
    shadowOf(engine).pause(); // the preview's engine has not taken the new timeline yet
    // Changes the timeline while the engine's looper is paused.
    activity.onFilterSelected(2);
    activity.findViewById(R.id.rhythm_save).performClick();
    // The engine resumes only after the save, yet the saved param must already list the 20 inputs
    // of the new timeline.
    shadowOf(engine).unPause();
    IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(20, ((VideoConvertParam) share.intent.getParcelableExtra("param")).inputResList.size());

    shadowOf(activity).receiveResult(share.intent, 305, new Intent()); // Home, Yes on the share screen
    assertTrue(activity.isFinishing());
  }
}
