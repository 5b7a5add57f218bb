/*
 * Drives six library widgets inside a bare Robolectric activity by clicks, touches and looper
 * idling, and checks what each reports or selects. The widgets are the main edit bar, the text
 * shadow panel, the frame-border list, the camera filter list, a native ad layout gated by a
 * stored rate, and the slide image list. Every listener in the tests appends to the shared events
 * list, which starts empty in each test because JUnit makes a new instance per test. Widgets that
 * post work need ShadowLooper.idleMainLooper before their children can be found or checked.
 */
package com.cynefen.videoeditor.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.Border.FSFrameBorderLayer;
import meltavik.best.libfacestickercamera.Border.adapter.FrameBorderAdapter;
import meltavik.best.libfacestickercamera.util.BitmapLoader;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterListAdapter;
import meltavik.best.libfacestickercamera.widget.filterbar.OverlayFilter;

import org.cynefen.slideshow.edit.view.DragGridView;
import org.galmerix.instatextview.textview.BM_BasicShadowView;
import org.galmerix.instatextview.textview.StyledTextView;
import org.galmerix.lib.text.TextStyle;
import org.galmerix.lib.util.PrefsHelper;
import org.galmerix.view.BM_view_fb_native_view;
import org.galmerix.view.BM_view_native_layout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.videoplus.musicvideo.slideshowtemp.R;

/** The library controls no screen names in code: edit bar, text style panel, border bar,
 * camera filter list, native-ad layout, image list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {
  /**
   * A plain Activity is enough as host, since each widget inflates its own layout from R.
   */
  private final Activity activity = Robolectric.setupActivity(Activity.class);
  /**
   * Callback sink for every listener; it is compared as a whole, so both the order and the count
   * of callbacks are checked.
   */
  private final List<Object> events = new ArrayList<>();

  @Test public void editBarReportsTheActionOfTheTappedButton() {
    // The attribute set is null; only the ids of the inflated buttons are used.
    MainEditBarView bar = new MainEditBarView(activity, null);
    // events::add records each tapped button's action in tap order.
    bar.setMainEditBarListener(events::add);
    bar.findViewById(R.id.music).performClick();
    bar.findViewById(R.id.main_edit_arrow_down).performClick();
    // The music button maps to MutiMusic and the down arrow to Back, in the order they were
    // tapped.
    assertEquals(List.of(MainEditBarView.MainEditAction.MutiMusic, MainEditBarView.MainEditAction.Back), events);
  }

  @Test public void textPanelAlignsLikeARadioGroupAndTogglesOneShadow() {
    BM_BasicShadowView panel = new BM_BasicShadowView(activity);
    StyledTextView text = new StyledTextView(activity);
    panel.setTextView(text);
    // Alignment acts like a radio group: right selects itself and deselects centre, and
    // HORIZONTAL_GRAVITY_MASK isolates the horizontal bits of the gravity it sets.
    panel.findViewById(R.id.align_right).performClick();
    assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    assertTrue(panel.findViewById(R.id.align_right).isSelected());
    assertFalse(panel.findViewById(R.id.align_center).isSelected());
    View top = panel.findViewById(R.id.shadow_top), leftTop = panel.findViewById(R.id.shadow_left_top);
    // Top is tapped and then left-top, to check that a second shadow replaces the first instead of
    // adding to it.
    top.performClick();
    leftTop.performClick();
    assertEquals(TextStyle.PaintShadowLayer.LEFT_TOP, text.getPaintShadowLayer());
    // LEFT_TOP offsets the shadow up and to the left, so both offsets are negative.
    assertTrue(text.getShadowDx() < 0 && text.getShadowDy() < 0);
    assertFalse(top.isSelected());
    leftTop.performClick(); // a second tap takes the shadow off
    // With the shadow off the radius reads exactly 0, compared with zero tolerance.
    assertEquals(0f, text.getShadowRadius(), 0f);
    assertFalse(leftTop.isSelected());
  }

  @Test public void borderBarStartsAtItsPositionAndSelectsTheTappedBorder() {
    FSFrameBorderLayer bar = new FSFrameBorderLayer(activity, null);
    // Three identical drawables give three list items; only their positions matter.
    FrameBorderAdapter adapter = new FrameBorderAdapter(activity, new int[] {R.drawable.edit_ok, R.drawable.edit_ok, R.drawable.edit_ok});
    // The position is set before the adapter and before layout, to check that the starting
    // selection survives the attach.
    bar.setPos(2);
    bar.setListAdapter(adapter);
    activity.setContentView(bar);
    // Item views come from layout passes posted to the main looper, so it is idled before the
    // children are read.
    ShadowLooper.idleMainLooper();
    ViewGroup list = bar.findViewById(R.id.itemList);
    assertTrue(list.getChildAt(2).isSelected());
    View second = list.getChildAt(1);
    // A down and an up at the same point and time, 5 px inside the second item's left edge, form a
    // tap that the list takes as a selection.
    long now = SystemClock.uptimeMillis();
    float x = second.getLeft() + 5;
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    // Idled again so that work the tap posted has run before the selection is checked.
    ShadowLooper.idleMainLooper();
    assertTrue(list.getChildAt(1).isSelected());
    assertFalse(list.getChildAt(2).isSelected());
  }

  @Test public void cameraFiltersLoadTheirAssetsAndFilterTheIcon() throws Exception {
    FilterListAdapter filters = new FilterListAdapter(activity);
    assertEquals(26, filters.getCount());
    // LUT_5 builds an OverlayFilter with a mix of 0.8 and a colour matrix.
    OverlayFilter overlay = (OverlayFilter) FilterListAdapter.FilterFactory.createFilter(activity, FilterListAdapter.FilterType.LUT_5);
    assertEquals(0.8f, overlay.getMix(), 0f);
    assertTrue(overlay.getColorMatrix() != null);
    assertTrue(FilterListAdapter.FilterFactory.createFilter(activity, FilterListAdapter.FilterType.LUT_1).getColorMatrix() != null);
    // Index 4 of ColorMatrix's 4x5 array is the red row's constant term, so a positive value adds
    // to every red output.
    float[] curve = FilterListAdapter.FilterFactory.createFilter(activity, FilterListAdapter.FilterType.LS_MOREN).getColorMatrix().getArray();
    assertTrue(curve[4] > 0); // 21moren lifts the mid tones

    FilterListAdapter.FilterItem item = (FilterListAdapter.FilterItem) filters.getRes(1);
    // The icon is set from an asset first so that the asynchronous call has a bitmap to filter.
    item.setIconBitmap(BitmapLoader.loadAssetBitmap(activity.getResources(), "filter/icon/filter_icon2.png"));
    // The result does not arrive at once, so the loop below sleeps and idles the main looper up to
    // 300 times of 10 ms (about 3 s) until events holds it.
    item.getAsyncIconBitmap(events::add);
    for (int i = 0; i < 300 && events.isEmpty(); i++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
    // The filtered icon comes back 16 px wide.
    assertEquals(16, ((android.graphics.Bitmap) events.get(0)).getWidth());
  }

  @Test public void nativeAdLayoutTakesItsPageRateAndGatesTheCardByIt() {
    // The stored JSON lists two pages; the layout must pick its own HomeTop entry (fb -1) rather
    // than the first one (MainPage, 100).
    PrefsHelper.put(activity, "ad_rate_info", "rate_info_json",
        "{\"rates\":[{\"page\":\"MainPage\",\"fb\":100},{\"page\":\"HomeTop\",\"fb\":-1}]}");
    BM_view_native_layout layout = new BM_view_native_layout(activity, null);
    BM_view_fb_native_view card = new BM_view_fb_native_view(activity, null);
    assertEquals(-1, layout.getAdRateItem().getFbRate()); // the home slot's rate, not the first item's
    // A rate of -1 leaves the card disabled in this layout.
    assertFalse(layout.isAdEnabled(card));
    // hideAd on a card that never loaded leaves both its shown and success flags false.
    card.hideAd();
    assertFalse(card.getIsShow() || card.getIsSuccess()); // the ad stand-ins load nothing
  }

  @Test public void imageListCountsSelectsAndMovesItems() {
    InputRes a = new InputRes(), b = new InputRes();
    a.type = b.type = 2; // colour slides: no image to load
    // The manager gets a mutable list because the delete and the move below change it.
    SlideShowManager manager = new SlideShowManager(new ArrayList<>(List.of(a, b)));
    ImageListView list = new ImageListView(activity);
    activity.setContentView(list);
    list.setInputOperator(manager);
    list.setImageListViewListener(new ImageListView.ImageListViewListener() {
      public void onItemDeleted(int index) { events.add("deleted " + index); }
      public void onPositionSelected(int index) { events.add("selected " + index); }
      public void onPushViewClicked() {}
      public void onTouchDown() {}
      public void onMultiSelectToggled() {}
    });
    // Idled after the manager and listener are set, so the grid's posted fill has run before the
    // total is read.
    ShadowLooper.idleMainLooper();
    assertEquals("Total: 2", ((TextView) list.findViewById(R.id.total_text)).getText().toString());
    DragGridView grid = list.findViewById(R.id.gridView);
    assertEquals(3, grid.getChildCount()); // two slides and the add tile
    // Clicking position 1 reports "selected 1", and the delete icon on tile 0 reports "deleted 0",
    // leaving b as the only selected item.
    grid.performItemClick(grid.getChildAt(1), 1, 0);
    grid.getChildAt(0).findViewById(R.id.delete_icon).performClick();
    assertEquals(List.of("selected 1", "deleted 0"), events);
    assertEquals(List.of(b), list.getSelectList());

    grid.onItemLongClick(grid, grid.getChildAt(1), 1, 0); // pick up the second slide, drop it on the first
    View first = grid.getChildAt(0);
    long now = SystemClock.uptimeMillis();
    // The up event lands 1 px inside the first tile, which drops the dragged slide there.
    grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, first.getLeft() + 1, first.getTop() + 1, 0));
    // runPendingTasks runs the manager's queued work, so the order read next reflects the drop.
    manager.runPendingTasks();
    assertEquals(b, manager.getResAt(0));
  }
}
