package com.dorvatro.beauty.videoeditor.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the user sees: the top Activity's window, then the dialogs and popups above it. */
final class Screen {
  private Screen() {}

  /**
   * Window roots from the Activity's decor up, bottom first (a window added later lies on top); a
   * dialog the Activity opened before its own window was added (in onCreate) lies on top as well.
   */
  static List<View> windows(Activity top) {
    View decor = top.getWindow().getDecorView();
    List<View> out = new ArrayList<>(List.of(decor));
    WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
    boolean above = false;
    for (String name : wm.getViewRootNames()) {
      View root = wm.getRootView(name);
      Activity owner = activity(root.getContext());
      boolean own = root != decor && owner == top, leaked = owner != null && owner.isDestroyed(); // a phone removes it
      if ((above || own) && !leaked && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) out.add(root);
      above |= root == decor;
    }
    return out;
  }

  /** The Activity a context is or wraps (a dialog's wraps the one that opened it), else null. */
  private static Activity activity(Context context) {
    while (!(context instanceof Activity) && context instanceof ContextWrapper wrapper) context = wrapper.getBaseContext();
    return context instanceof Activity a ? a : null;
  }

  static String title(View root) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    boolean isDialog = dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() == root;
    return isDialog ? "dialog " + name(dialog.getClass()) : "window " + name(root.getClass());
  }

  /** The first shown view whose id entry name is {@code id} ("android:" may be left out), top window first. */
  static View find(List<View> windows, String id) {
    for (int i = windows.size() - 1; i >= 0; i--) {
      View v = find(windows.get(i), id);
      if (v != null) return v;
    }
    return null;
  }

  private static View find(View v, String id) {
    if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return null; // off screen: no finger reaches it
    String name = idName(v);
    if (name != null && (name.equals(id) || name.equals("android:" + id))) return v;
    if (v instanceof ViewGroup g) {
      for (int i = g.getChildCount() - 1; i >= 0; i--) { // the topmost first: where views overlap, the finger reaches it
        View found = find(g.getChildAt(i), id);
        if (found != null) return found;
      }
    }
    return null;
  }

  static String idName(View v) {
    int id = v.getId();
    if (id == View.NO_ID || (id >>> 24) == 0) return null; // generated ids have no resource name
    try {
      String pkg = v.getResources().getResourcePackageName(id);
      return ("android".equals(pkg) ? "android:" : "") + v.getResources().getResourceEntryName(id);
    } catch (RuntimeException e) {
      return null;
    }
  }

  static void tree(View v, String indent, StringBuilder out) {
    out.append(indent).append(describe(v)).append('\n');
    if (v.getVisibility() == View.GONE || !(v instanceof ViewGroup g)) return;
    for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), indent + "  ", out);
  }

  private static String describe(View v) {
    StringBuilder s = new StringBuilder(name(v.getClass()));
    String id = idName(v);
    if (id != null) s.append(" #").append(id);
    if (v instanceof TextView t && t.getText().length() > 0) s.append(" \"").append(clip(t.getText())).append('"');
    if (v instanceof EditText e && e.getHint() != null) s.append(" hint=\"").append(clip(e.getHint())).append('"');
    if (v instanceof ImageView && v.getContentDescription() != null) {
      s.append(" desc=\"").append(clip(v.getContentDescription())).append('"');
    }
    if (v instanceof Checkable c) s.append(c.isChecked() ? " checked" : " unchecked");
    if (v instanceof ProgressBar p) s.append(" progress=").append(p.getProgress()).append('/').append(p.getMax());
    if (v instanceof AdapterView<?> a) s.append(" items=").append(a.getCount());
    if (v instanceof RecyclerView r && r.getAdapter() != null) s.append(" items=").append(r.getAdapter().getItemCount());
    if (v instanceof ViewPager p && p.getAdapter() != null) {
      s.append(" page=").append(p.getCurrentItem()).append('/').append(p.getAdapter().getCount());
    }
    if (v.isSelected()) s.append(" selected");
    if (!v.isEnabled()) s.append(" disabled");
    if (v.getVisibility() != View.VISIBLE) s.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    return s.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']').toString();
  }

  private static String name(Class<?> c) {
    String simple = c.getSimpleName();
    return simple.isEmpty() ? c.getName().substring(c.getName().lastIndexOf('.') + 1) : simple;
  }

  private static String clip(CharSequence text) {
    String s = text.toString().replace("\n", "\\n");
    return s.length() > 80 ? s.substring(0, 77) + "..." : s;
  }

  /** Draws the windows bottom first (dimming behind dialogs that ask for it) and saves a PNG. */
  static void png(List<View> windows, File file) throws IOException {
    View base = windows.get(0);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    settle(base);
    canvas.drawColor(Color.BLACK);
    base.draw(canvas);
    still(base);
    for (View root : windows.subList(1, windows.size())) {
      if (root.getLayoutParams() instanceof WindowManager.LayoutParams lp
          && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
        canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
      }
      Rect where = place(root, bitmap.getWidth(), bitmap.getHeight());
      canvas.save();
      canvas.translate(where.left, where.top);
      root.draw(canvas);
      still(root);
      canvas.restore();
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * Stops the spinners this picture started: under Robolectric each frame of a running animation moves the
   * clock (a phone's does not), so a drawn spinner would run time on and time out the app's checks.
   */
  private static void still(View v) {
    if (v instanceof ProgressBar p && p.getIndeterminateDrawable() instanceof Animatable spinner) spinner.stop();
    if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) still(g.getChildAt(i));
  }

  /** Where a window lies: its place on screen if Robolectric gave it one, else by its gravity. */
  private static Rect place(View root, int width, int height) {
    int[] at = new int[2];
    root.getLocationOnScreen(at);
    Rect r = new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight());
    if ((at[0] != 0 || at[1] != 0) || !(root.getLayoutParams() instanceof WindowManager.LayoutParams lp)) return r;
    int gravity = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
    Gravity.apply(gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, width, height), lp.x, lp.y, r);
    return r;
  }

  /** Robolectric ends a removed view's exit animation without letting its parent drop it, as a phone's next frame does. */
  private static void settle(View v) {
    if (v instanceof ViewGroup g) {
      List<?> leaving = ReflectionHelpers.getField(g, "mDisappearingChildren");
      if (leaving != null && leaving.stream().allMatch(child -> ((View) child).getAnimation() == null)) g.clearDisappearingChildren();
      for (int i = 0; i < g.getChildCount(); i++) settle(g.getChildAt(i));
    }
  }
}
