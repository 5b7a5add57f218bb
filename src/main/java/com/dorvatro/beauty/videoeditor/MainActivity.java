/*
 * Home screen that wires its buttons and a featured-card pager to the app's editing screens.
 * Button listeners and banner taps call back into this activity, and screens that need permissions
 * go through PermissionHelper first. PermissionHelper then calls startPlusCamera,
 * startSingleGallery, startSinglePhoto or startRhythm, either at once or from
 * onRequestPermissionsResult once the user grants access. onResume also shows a "new" badge for a
 * limited number of visits, counted in preferences.
 */
package com.dorvatro.beauty.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dorvatro.beauty.videoeditor.activity.MyVideoActivity;
import com.dorvatro.beauty.videoeditor.activity.PlusCameraActivity;
import com.dorvatro.beauty.videoeditor.activity.SingleGalleryActivity;
import com.dorvatro.beauty.videoeditor.activity.SinglePhotoActivity;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.rate.RateStore;
import com.dorvatro.beauty.videoeditor.rhythm.view.RhythmPhoto;
import com.dorvatro.beauty.videoeditor.widget.HomePager;
import com.cynefen.slideshow.database.GifLibrary;
import app.cache.KeyValueCache;
import org.galmerix.lib.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity implements HomePager.OnBannerClickListener {

  HomePager homePager;
  private View settingsButton;
  private GifImageView newBadgeView;

  /**
   * Maps a feature number to its permission-checked launch: 1 gallery, 2 camera, 3 photo. Any
   * other value does nothing.
   */
  final void launchFeature(int feature) {
    if (feature == 1){
      PermissionHelper.startSingleGalleryWithPermission(this);
    }else if (feature == 2){
      PermissionHelper.startPlusCameraWithPermission(this);
    }else if (feature == 3){
      PermissionHelper.startSinglePhotoWithPermission(this);
    }
  }

  final void openSettings() {
    Intent intent = new Intent(this, SettingActivity.class);
    startActivity(intent);
  }

  /**
   * Runs before homePager, settingsButton and newBadgeView are assigned, so these listeners look
   * up their own views and do not use those fields.
   */
  private void setupButtons() {
    View rhythmMaker = findViewById(R.id.btn_music);
    View pluMyVideo = findViewById(R.id.btn_plus_camera);
    View mMagicButton = findViewById(R.id.btn_magic);
    View mPhotoButton = findViewById(R.id.btn_photo);
    View mShareButton = findViewById(R.id.btn_share);

    mMagicButton.setOnClickListener(new GalleryClickListener(this));
    pluMyVideo.setOnClickListener(new CameraClickListener(this));
    rhythmMaker.setOnClickListener(new RhythmClickListener(this));
    mPhotoButton.setOnClickListener(new PhotoClickListener(this));
    mShareButton.setOnClickListener(new ShareClickListener(this));
    // My videos: the saved videos, which nothing else opens.
    findViewById(R.id.btn_my_video).setOnClickListener(v -> startActivity(new Intent(this, MyVideoActivity.class)));
  }

  private void setupSettingsButton() {
    settingsButton.setOnClickListener(new SettingClickListener(this));
  }

  /**
   * Dispatches on the card's drawable id, not its position, so reordering the cards in onCreate
   * does not change what a card opens.
   */
  @Override public void onBannerClick(int resId, int index) {
    Intent intent = new Intent();
    // Rhythm cards clear this flag because PermissionHelper starts that screen itself, either at
    // once or after the permission result; starting the intent here as well would open a second
    // screen.
    boolean needStart = true;
    switch (resId) {
      case R.drawable.photo_to_dorvatro1:
      case R.drawable.photo_to_dorvatro5:
        intent.setClass(this, SingleGalleryActivity.class);
        intent.putExtra("extra_function", "function_filter");
        Analytics.logEvent(this, "home_category", "banner", "Filter");
        break;
      case R.drawable.photo_to_dorvatro2:
        // This card passes true, so startRhythm adds its two extras; the photo_to_dorvatro3 card
        // below passes false and starts the plain screen.
        needStart = false;
        PermissionHelper.startRhythmWithPermission(this, true);
        Analytics.logEvent(this, "home_category", "banner", "Rhythm");
        break;
      case R.drawable.photo_to_dorvatro3:
        needStart = false;
        PermissionHelper.startRhythmWithPermission(this, false);
        Analytics.logEvent(this, "home_category", "banner", "Rhythm");
        break;
      case R.drawable.photo_to_dorvatro4:
        intent.setClass(this, SingleGalleryActivity.class);
        intent.putExtra("extra_function", "function_finger");
        Analytics.logEvent(this, "home_category", "banner", "Magic");
        break;
      case R.drawable.photo_to_dorvatro6:
        intent.setClass(this, SingleGalleryActivity.class);
        intent.putExtra("extra_function", "function_music");
        Analytics.logEvent(this, "home_category", "banner", "Music");
        break;
      case R.drawable.photo_to_dorvatro7:
        intent.setClass(this, SingleGalleryActivity.class);
        intent.putExtra("extra_function", "function_effect");
        Analytics.logEvent(this, "home_category", "banner", "Effect");
        break;
      default:
        break;
    }
    if (needStart) {
      startActivity(intent);
    }
  }

  /**
   * Called by PermissionHelper once record-audio and storage permissions are held. When the flag
   * is true, the intent carries the extras "s_2"=3 and "s_1"=2; otherwise RhythmPhoto starts with
   * no extras.
   */
  public void startRhythm(boolean isAutoMobile) {
    final Intent intent;
    if (isAutoMobile) {
      intent = new Intent(MainActivity.this, RhythmPhoto.class);
      intent.putExtra("s_2", 3);
      intent.putExtra("s_1", 2);
    } else {
      intent = new Intent(MainActivity.this, RhythmPhoto.class);
    }
    startActivity(intent);
    Analytics.logEvent(this, "home_category", "button", "Rhythm");
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    GifLibrary.init(this);
    // The button listeners only hold this activity and read no fields, so they can be attached
    // before the fields below are looked up.
    setupButtons();

    homePager = findViewById(R.id.vp_featured);
    settingsButton = findViewById(R.id.btn_settings);
    newBadgeView = findViewById(R.id.new_badge);

    getPreferences(MODE_PRIVATE);
    // The list order is the order handed to the pager; the trailing comments name the feature each
    // drawable opens in onBannerClick.
    List<Integer> cards = new ArrayList<>();
    cards.add(R.drawable.photo_to_dorvatro4);//Magic
    cards.add(R.drawable.photo_to_dorvatro6);//Music
    cards.add(R.drawable.photo_to_dorvatro1);//Filter
    cards.add(R.drawable.photo_to_dorvatro3);//Rhythm
    cards.add(R.drawable.photo_to_dorvatro5);//Filter
    cards.add(R.drawable.photo_to_dorvatro7);//Effect
    cards.add(R.drawable.photo_to_dorvatro2);//Rhythm
    homePager.setData(cards);
    homePager.setListener(this);

    // Must come after settingsButton is assigned; calling it earlier would dereference a null
    // field.
    setupSettingsButton();

    RateStore.markUserEntered(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the shared KeyValueCache instance when this activity is destroyed.
    KeyValueCache.getInstance(this).release();
  }

  @Override protected void onPause() {
    super.onPause();
    if(homePager != null) {
      homePager.pause();
    }
  }

  /**
   * Forwards every permission result to PermissionHelper, which matches the request codes 0 to 3
   * that it used when asking.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
  }

  @Override protected void onResume() {
    super.onResume();

    // Counts badge showings with one stored character. Missing or empty data starts at 'a'. Each
    // resume with a value of 'c' or lower shows the badge and stores the next letter, so 'a', 'b'
    // and 'c' give three showings; 'd' stops it. Any exception is printed, and the pager below
    // still resumes.
    try {
      String newMessage = PrefsHelper.get(this, "new_fun", "isNew");
      int newInt = 'a';
      if (!TextUtils.isEmpty(newMessage) && newMessage.length() > 0) {
        newInt = newMessage.charAt(0);
      }
      if (newInt <= 'c') {
        if (newBadgeView != null) {
          newBadgeView.setVisibility(View.VISIBLE);
        }
        PrefsHelper.put(this, "new_fun", "isNew", String.valueOf((char)(newInt + 1)));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Pairs with onPause, so the pager runs only while the screen is in the foreground.
    if(homePager != null) {
      homePager.resume();
    }
  }

  public void startPlusCamera() {

    final Intent intent = new Intent(MainActivity.this, PlusCameraActivity.class);
    startActivity(intent);
    Analytics.logEvent(this, "home_category", "button", "MyVideo");
  }

  public void startSingleGallery() {

    final Intent intent = new Intent(this, SingleGalleryActivity.class);
    startActivity(intent);
    Analytics.logEvent(this, "home_category", "button", "Magic");
  }

  public void startSinglePhoto() {

    final Intent intent = new Intent(this, SinglePhotoActivity.class);
    startActivity(intent);
    Analytics.logEvent(this, "home_category", "button", "photo");
  }
}
