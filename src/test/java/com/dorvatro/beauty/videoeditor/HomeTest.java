/*
 * Starts the app's activities under Robolectric and checks where each screen leads. The tests
 * cover the splash's timed hand-off to home, home's buttons and banners with and without
 * permissions, the banner pager's automatic turning, the new badge count, and the My videos list.
 * Each started intent is read through opened, which reduces it to a short class name or action
 * plus sorted extras, so a whole route compares as one string. Permission prompts are answered
 * through answer, which feeds a result back the way the system screen does.
 */
package com.dorvatro.beauty.videoeditor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.dorvatro.beauty.videoeditor.activity.LauncherActivity;
import com.dorvatro.beauty.videoeditor.activity.MyVideoActivity;
import com.dorvatro.beauty.videoeditor.widget.HomePager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The app's start: splash, home screen (buttons, permissions, banners, badge) and My videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

  /**
   * getNextStartedActivity consumes the intent, so each call sees the next start, and null means
   * nothing new was started. Extras s_2=3 and s_1=2 give ".rhythm.view.RhythmPhoto[s_1=2, s_2=3]".
   */
  private static String opened(android.app.Activity from) {
    Intent i = shadowOf(from).getNextStartedActivity();
    if (i == null) return null;
    // An explicit intent gives the component's short class name relative to the package; an
    // implicit one falls back to its action.
    String s = i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    return i.getExtras() == null ? s : s + i.getExtras().keySet().stream().sorted().map(k -> k + "=" + i.getExtras().get(k)).toList();
  }

  @Test public void splashShowsItsImagesThenBecomesHomeAt2500ms() {
    LauncherActivity splash = Robolectric.setupActivity(LauncherActivity.class);
    // After 500 ms the splash image holds its first frame.
    ShadowLooper.idleMainLooper(500, MILLISECONDS);
    assertEquals(R.mipmap.splash_frame_one, shadowOf(((android.widget.ImageView) splash.findViewById(R.id.gifview)).getDrawable()).getCreatedFromResId());
    splash.findViewById(R.id.privacy_policy).performClick();
    // The privacy link's start is consumed here, so the later checks see only the home start.
    assertEquals("http://203.0.113.10/Policy/Android/VideoPlus/PrivacyPolicy.html", shadowOf(splash).getNextStartedActivity().getDataString());
    // 500 + 1900 = 2400 ms, so nothing is started yet; 100 ms more reaches 2500 ms, when home
    // opens and the splash finishes.
    ShadowLooper.idleMainLooper(1900, MILLISECONDS);
    assertNull(opened(splash));
    ShadowLooper.idleMainLooper(100, MILLISECONDS);
    assertEquals(".MainActivity", opened(splash));
    assertTrue(splash.isFinishing());
  }

  @Test public void eachButtonOpensItsScreenWhenThePermissionsAreHeld() {
    MainActivity home = Robolectric.setupActivity(MainActivity.class);
    // All four permissions are granted up front, so no button stops at a prompt.
    shadowOf(home.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    int[] buttons = {R.id.btn_magic, R.id.btn_plus_camera, R.id.btn_music, R.id.btn_photo, R.id.btn_settings, R.id.btn_my_video};
    String[] screens = {".activity.SingleGalleryActivity", ".activity.PlusCameraActivity", ".rhythm.view.RhythmPhoto",
        ".activity.SinglePhotoActivity", ".SettingActivity", ".activity.MyVideoActivity"};
    // Each click must start exactly the listed screen, and opened consumes that start before the
    // next button.
    for (int i = 0; i < buttons.length; i++) {
      home.findViewById(buttons[i]).performClick();
      assertEquals(screens[i], opened(home));
    }
    home.findViewById(R.id.btn_share).performClick();
    // Share goes through a chooser: the started intent carries the ACTION_SEND intent in
    // EXTRA_INTENT.
    Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
  }

  /** Answers the pending permission request as the system's permission screen does. */
  private static void answer(MainActivity home, int result) {
    // The request appears as a started activity with the platform's permission request action.
    Intent ask = shadowOf(home).getNextStartedActivity();
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
    String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    // The result echoes the requested names, with the given result for the first and 0
    // (PERMISSION_GRANTED) for the next two.
    shadowOf(home).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result, 0, 0}));
  }

  @Test public void aDeniedPermissionOpensNothingAndAGrantOpensTheWaitingScreen() {
    MainActivity home = Robolectric.setupActivity(MainActivity.class);
    // With no permissions granted, the music button asks first.
    home.findViewById(R.id.btn_music).performClick();
    answer(home, PackageManager.PERMISSION_DENIED);
    assertNull(opened(home));
    home.onBannerClick(R.drawable.photo_to_dorvatro2, 6); // the rhythm banner waits for its permissions too
    answer(home, PackageManager.PERMISSION_GRANTED);
    // The grant opens the screen the banner was waiting for, with its extras s_1=2 and s_2=3.
    assertEquals(".rhythm.view.RhythmPhoto[s_1=2, s_2=3]", opened(home));
  }

  @Test public void eachBannerRoutesToItsFeature() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity home = controller.get();
    // Only the audio and storage permissions are granted here.
    shadowOf(home.getApplication()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    HomePager pager = home.findViewById(R.id.vp_featured);
    String gallery = ".activity.SingleGalleryActivity[extra_function=function_";
    String[] expected = {gallery + "finger]", gallery + "music]", gallery + "filter]", ".rhythm.view.RhythmPhoto",
        gallery + "filter]", gallery + "effect]", ".rhythm.view.RhythmPhoto[s_1=2, s_2=3]"};
    for (int i = 0; i < expected.length; i++) {
      // Each page is set without animation and the looper idled, so the page view tagged with its
      // index exists before the click.
      pager.setCurrentItem(i, false);
      ShadowLooper.idleMainLooper();
      pager.findViewWithTag(i).performClick();
      assertEquals(expected[i], opened(home));
    }
    // the pages turn by themselves every 3 s while home is shown, and stop while it is paused
    ShadowLooper.idleMainLooper(3000, MILLISECONDS);
    // The loop ended on page 6 of 7, so the turn after 3000 ms wraps round to 0.
    assertEquals(0, pager.getCurrentItem());
    controller.pause();
    ShadowLooper.idleMainLooper(3000, MILLISECONDS);
    // While paused, a further 3000 ms leaves the page at 0.
    assertEquals(0, pager.getCurrentItem());
  }

  @Test public void theNewBadgeShowsOnTheFirstThreeResumesOnly() {
    for (int resume = 1; resume <= 4; resume++) {
      // Each pass builds a new home, one more resume; the count carries over between builds, so
      // the badge shows on passes 1 to 3 and not on pass 4.
      MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
      assertEquals(resume <= 3, home.findViewById(R.id.new_badge).getVisibility() == View.VISIBLE);
    }
  }

  @Test public void myVideosListsASavedVideoAndOpensItThroughTheFileProvider() throws Exception {
    MyVideoActivity empty = Robolectric.setupActivity(MyVideoActivity.class);
    // With no saved videos the empty view opens the gallery and closes My videos.
    empty.findViewById(R.id.video_empty).performClick();
    assertEquals(".activity.SingleGalleryActivity", opened(empty));
    assertTrue(empty.isFinishing());

    // A 64-byte file in this folder, with a 3000 ms duration from the retriever, is enough for the
    // list to show it.
    File dir = new File(MusicFileCache.PICSJOIN_DIR + "com.dorvatro.beauty.videoeditor/myvideo/");
    File video = new File(dir, "trip.mp4");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(video)) { out.write(new byte[64]); }
    ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    MyVideoActivity screen = Robolectric.setupActivity(MyVideoActivity.class);
    RecyclerView list = screen.findViewById(R.id.video_list);
    // The adapter arrives after loading off the main thread, so the test sleeps and idles up to
    // 200 x 10 ms until it is set.
    for (int i = 0; i < 200 && list.getAdapter() == null; i++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
    ShadowLooper.idleMainLooper(100, MILLISECONDS);
    assertEquals(1, list.getAdapter().getItemCount());
    View item = list.getChildAt(0);
    // The listed name is the file name without ".mp4".
    assertEquals("trip", ((android.widget.TextView) item.findViewById(R.id.name)).getText().toString());
    item.performClick();
    Intent view = shadowOf(screen).getNextStartedActivity();
    // The video is handed over as a content URI from the app's file provider with read permission
    // granted, and reading it back through the resolver yields the 64 bytes written.
    assertEquals("content://com.dorvatro.beauty.videoeditor.fileProvider/external/.picsjoin/com.dorvatro.beauty.videoeditor/myvideo/trip.mp4",
        view.getDataString());
    assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    assertEquals(64, screen.getContentResolver().openInputStream(view.getData()).available());
  }
}
