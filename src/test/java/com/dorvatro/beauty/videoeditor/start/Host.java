/*
 * Runs the app the way a phone would, driven by typed commands. run() reads its settings from
 * start.* system properties, prepares external storage and the media provider, opens the first
 * Activity, then reads one command per line from a file or standard input. Each command goes
 * through step(), which performs it and calls settle() until no Activity or Service is started,
 * bound, stopped or finished any more; it then prints the top screen's view tree and saves a
 * numbered PNG of it. The stack deque is the shared state: open() pushes onto it and
 * closeFinished() removes from it. Pending permission requests are kept per Activity until grant
 * or deny answers them.
 */
package com.dorvatro.beauty.videoeditor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Does what Android's activity manager and a finger would: keeps the Activity stack, opens the app's own
 * Activities and Services that were started, prints other apps' intents, and runs typed commands.
 */
final class Host {
  /** One Activity on the stack, with the request it was started for (requestCode < 0: no result wanted). */
  private record Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
    Activity activity() { return controller.get(); }
  }

  /**
   * Extra keys of Android's permission request: answer() reads the requested names under the first
   * key and sends the names and results back under both.
   */
  private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
  private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
  private final Application app = RuntimeEnvironment.getApplication();
  private final String pkg = app.getPackageName();
  private final Deque<Entry> stack = new ArrayDeque<>(); // top first
  /**
   * One controller per service class name; a repeated start reuses it and only delivers another
   * start command.
   */
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  /**
   * Connections already counted, compared by identity, so each bind is counted once even though
   * Robolectric keeps listing it.
   */
  private final Set<ServiceConnection> binds = Collections.newSetFromMap(new IdentityHashMap<>());
  private final Map<Activity, Intent> asks = new IdentityHashMap<>(); // pending permission requests
  /**
   * Screen pictures are written here; run() creates the folder.
   */
  private final File out = new File(System.getProperty("start.out", "target/start"));
  /**
   * shots numbers the pictures, and startId gives each start command a new id.
   */
  private int shots, startId;
  /**
   * Kept from a down command so that the following up command belongs to the same gesture.
   */
  private long downTime;
  /**
   * The toast printed last, so the same toast is not marked new a second time.
   */
  private Object lastToast;

  void run() throws Exception {
    // Qualifiers set the device configuration before anything is built.
    if (System.getProperty("start.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
    if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.err;
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    // Splitting an empty property gives one empty name, which the isEmpty check then skips.
    for (String other : System.getProperty("start.apps", "").split(",")) { // other apps on the phone, to share to
      PackageInfo info = new PackageInfo();
      info.packageName = other;
      if (!other.isEmpty()) shadowOf(app.getPackageManager()).installPackage(info);
    }
    File sdcard = new File(System.getProperty("start.sdcard", "target/sdcard")).getAbsoluteFile(); // kept between runs
    sdcard.mkdirs();
    ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowPausedLooper.setIgnoreUncaughtExceptions(true); // as on a phone: a thread's ended looper takes messages, unrun
    out.mkdirs();
    Intent first = firstIntent();
    // Without a first Activity, no command is read.
    if (first == null) return;
    step(() -> open(first, -1));
    String commands = System.getProperty("start.commands"); // a file, else standard input
    BufferedReader in = commands != null ? new BufferedReader(new FileReader(commands))
        : new BufferedReader(new InputStreamReader(System.in));
    // Blank lines and lines starting with # are skipped without a step.
    for (String read; (read = in.readLine()) != null; ) {
      String line = read.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      if (line.equals("quit")) return;
      String[] words = line.split("\\s+");
      // launch works only when the stack is empty. Typed while the app is open, it goes to
      // command() and is reported as unknown.
      if (line.equals("launch") && stack.isEmpty()) step(() -> open(first, -1)); // the app's icon tapped again
      else if (stack.isEmpty()) System.out.println("error: the app is closed: launch or quit");
      else step(() -> command(words, line));
    }
  }

  private interface Action { void run() throws Exception; }

  /** Runs one action, lets the app settle, does what it asked of the system, then shows the screen. */
  private void step(Action action) {
    // The action and settle() run inside the same try, so a command that throws skips settling,
    // and any starts it made stay queued for the next step.
    try {
      action.run();
      settle();
    } catch (Mistake | NumberFormatException e) {
      // A mistyped command prints one error line and, while the app is still open, shows no
      // screen.
      System.out.println("error: " + e.getMessage());
      if (!stack.isEmpty()) return;
    } catch (Throwable t) {
      // Anything else thrown is printed as a crash, after which the screen is still shown or "app
      // closed" is reported.
      crash(t);
    }
    if (stack.isEmpty()) System.out.println("app closed");
    else show();
  }

  /**
   * The Activity on top; callers need a non-empty stack.
   */
  private Activity top() {
    return stack.peek().activity();
  }

  private Intent firstIntent() {
    String name = System.getProperty("start.activity");
    if (name != null) {
      // Accepts an am-style pkg/.Name or a bare class name. The text after the first slash is
      // kept; with no slash, indexOf gives -1 and the whole name stays. A leading dot is prefixed
      // with the app's package.
      name = name.substring(name.indexOf('/') + 1);
      return new Intent().setComponent(new ComponentName(pkg, name.startsWith(".") ? pkg + name : name));
    }
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
    // The first launcher Activity the package manager resolves is the one opened.
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) {
      System.out.println("the manifest has no MAIN/LAUNCHER activity: name one with --activity CLASS");
      return null;
    }
    return main.setComponent(new ComponentName(pkg, found.get(0).activityInfo.name));
  }

  private void command(String[] w, String line) throws Exception {
    Activity top = top();
    List<View> windows = Screen.windows(top);
    // For every command but wait, the second word names a view on screen; for wait it is a number
    // of milliseconds.
    View v = w.length > 1 && !w[0].equals("wait") ? Screen.find(windows, w[1]) : null;
    if (w.length > 1 && v == null && !w[0].equals("wait")) throw new Mistake("no view #" + w[1] + " on screen");
    // Cases are keyed by command and word count, so "tap list 3" becomes tap/3 and picks the item
    // form.
    switch (w[0] + "/" + w.length) {
      case "show/1" -> {}
      case "tap/2" -> {
        // A view with no click handler gets a real down and up at its centre, which reaches views
        // that act on touch alone.
        if (v.isClickable() || v.hasOnClickListeners()) v.performClick(); else touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
      }
      case "tap/3" -> tapItem(v, Integer.parseInt(w[2]));
      case "touch/3" -> touch(v, w[2]);
      case "touch/4" -> { // touch LIST N down|up: press / release on item N of a RecyclerView
        View item = ((RecyclerView) v).getLayoutManager().findViewByPosition(Integer.parseInt(w[2]));
        if (item == null) throw new Mistake("item " + w[2] + " is not laid out");
        // The item's centre in the list's own coordinates, since the events are dispatched to the
        // list.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        if (w[3].equals("down")) touch(v, downTime = SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y);
        else touch(v, downTime, MotionEvent.ACTION_UP, x, y);
      }
      case "drag/6" -> drag(v, Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5]));
      case "back/1" -> {
        View root = windows.get(windows.size() - 1); // the key, as a phone's, reaches onKeyDown before onBackPressed
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) root.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
      }
      // Time is spent in 100 ms slices, the last one shorter: wait 250 runs 100, 100 and then 50
      // ms of looper time, sleeping 20 ms of real time before each.
      case "wait/2" -> {
        for (long left = Long.parseLong(w[1]); left > 0; left -= 100) { // background threads run in real time
          Thread.sleep(20);
          ShadowLooper.idleMainLooper(Math.min(left, 100), TimeUnit.MILLISECONDS);
          system(); // started Activities and Services open at once, not only when the wait ends
        }
      }
      case "grant/1", "deny/1" -> answer(top, w[0].equals("grant"));
      default -> {
        // type ends up in default because it takes any number of words; "type ID" with no text
        // clears the field.
        if (w[0].equals("type") && v != null) {
          if (!(v instanceof TextView t)) throw new Mistake("#" + w[1] + " takes no text");
          // Splitting into at most three parts keeps the spaces inside the text.
          t.setText(w.length > 2 ? line.split("\\s+", 3)[2] : "");
        } else throw new Mistake("unknown command: " + line
            + " (show, tap ID [N], touch ID down|up, drag ID X1 Y1 X2 Y2, type ID TEXT, back, wait MS, grant, deny, quit)");
      }
    }
  }

  /** Clicks the N-th item of a list: scrolled into view, then a click on the item (or a tap on its middle). */
  private void tapItem(View list, int n) {
    if (list instanceof ViewPager pager) { // the list on the page shown
      for (int i = 0; i < pager.getChildCount(); i++) {
        View page = pager.getChildAt(i);
        // The shown page is the one whose left edge, less the pager's scroll, is at 0. A pager
        // with no such list page falls through to the error below.
        if (page.getLeft() - pager.getScrollX() == 0 && (page instanceof RecyclerView || page instanceof AdapterView)) {
          tapItem(page, n);
          return;
        }
      }
    }
    // An item number past the adapter's count falls through to the later checks and ends in a
    // Mistake.
    if (list instanceof RecyclerView rv && rv.getAdapter() != null && n < rv.getAdapter().getItemCount()) {
      // Scrolls and lays out at once, so the holder for n exists before it is looked up.
      rv.scrollToPosition(n);
      layout(rv);
      RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
      if (holder == null) throw new Mistake("item " + n + " was not laid out");
      View item = holder.itemView;
      if (item.hasOnClickListeners()) item.performClick();
      else touch(rv, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    } else if (list instanceof AdapterView<?> av && n < av.getCount()) {
      av.setSelection(n);
      layout(av);
      // Child indexes count from the first visible position.
      View item = av.getChildAt(n - av.getFirstVisiblePosition());
      // With an item-click listener, or no child for n, the click goes through performItemClick;
      // otherwise the item gets a touch at its centre.
      if (av.getOnItemClickListener() != null || item == null) av.performItemClick(item, n, av.getItemIdAtPosition(n));
      else touch(av, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    } else if (list instanceof android.widget.HorizontalScrollView hs && hs.getChildAt(0) instanceof ViewGroup strip
        && n < strip.getChildCount()) { // a tab strip (TabLayout): a finger on tab n, through the window
      View tab = strip.getChildAt(n);
      int[] at = new int[2];
      // Window coordinates are used because the touch is dispatched to the root view.
      tab.getLocationInWindow(at);
      touch(tab.getRootView(), at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() / 2f);
    } else {
      throw new Mistake("#" + Screen.idName(list) + " is not a list with an item " + n);
    }
  }

  private static void layout(View v) {
    // Runs pending work, then forces a measure and layout at the root's current size if one is
    // still requested, without waiting for a frame.
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    View root = v.getRootView();
    if (root.isLayoutRequested()) {
      root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
      root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }
  }

  private void touch(View v, String how) {
    // The centre of v, in v's own coordinates.
    float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
    if (how.equals("down")) touch(v, downTime = SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y);
    else if (how.equals("up")) touch(v, downTime, MotionEvent.ACTION_UP, x, y);
    else throw new Mistake("touch ID down|up");
  }

  private void touch(View v, float x, float y) {
    long down = SystemClock.uptimeMillis();
    touch(v, down, MotionEvent.ACTION_DOWN, x, y);
    // 50 ms of looper time pass between press and release, so work posted on the press runs first.
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    touch(v, down, MotionEvent.ACTION_UP, x, y);
  }

  private void drag(View v, float x1, float y1, float x2, float y2) {
    long down = SystemClock.uptimeMillis();
    touch(v, down, MotionEvent.ACTION_DOWN, x1, y1);
    // Ten moves, each 16 ms apart and a tenth further along: from (0,0) to (100,50) they go to
    // (10,5), (20,10) and so on up to (100,50), and the up lands there too.
    for (int i = 1; i <= 10; i++) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      touch(v, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
    }
    touch(v, down, MotionEvent.ACTION_UP, x2, y2);
  }

  private static void touch(View v, long down, int action, float x, float y) {
    // All events of one gesture share its down time; each event is recycled once it has been
    // dispatched.
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    v.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Answers as the system's permission screen would: its result goes the way Android delivers it. */
  private void answer(Activity top, boolean grant) {
    // Removing the request means a second answer finds none and fails.
    Intent ask = asks.remove(top);
    if (ask == null) throw new Mistake("no permission request is pending");
    String[] names = ask.getStringArrayExtra(PERMISSION_NAMES);
    // Denying grants nothing and leaves any earlier grants as they were.
    if (grant) shadowOf(app).grantPermissions(names);
    int[] results = new int[names.length];
    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    Intent data = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
    shadowOf(top).receiveResult(ask, Activity.RESULT_OK, data); // to onRequestPermissionsResult, request closed
  }

  /** Runs posted work, then opens started Activities and Services and closes finished ones until calm. */
  private void settle() {
    // Stops after the first 16 ms round in which nothing was started, bound, stopped or closed.
    for (boolean busy = true; busy; ) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      busy = system();
    }
  }

  private boolean system() {
    // The non-short-circuit | makes all three run every round, even when the first already reports
    // work.
    return startActivities() | startServices() | closeFinished();
  }

  private boolean startActivities() {
    List<IntentForResult> started = new ArrayList<>();
    // Drains the recorded starts; adding each at index 0 reverses the order in which they come
    // out.
    for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
    shadowOf(app).clearNextStartedActivities(); // the same starts, without request codes
    for (IntentForResult r : started) {
      try {
        // Permission requests are held for the current top Activity until grant or deny; starts
        // meant for other apps are only printed.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) asks.put(top(), r.intent);
        else if (own(r.intent, false) != null) open(r.intent, r.requestCode);
        else System.out.println("intent for another app: " + describe(r.intent));
      } catch (Mistake e) {
        System.out.println("error: " + e.getMessage()); // and the other starts go on
      }
    }
    // Any start, even one that failed, counts as work, so settle() goes round again.
    return !started.isEmpty();
  }

  /** The app's own class an intent names or resolves to, or null if it is for another app. */
  private Class<?> own(Intent intent, boolean service) {
    ComponentName c = intent.getComponent();
    // An intent with no component is resolved through the package manager, as an Activity or as a
    // Service.
    if (c == null) {
      PackageManager pm = app.getPackageManager();
      ResolveInfo ri = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
      if (ri == null) return null;
      c = service ? new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)
          : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    }
    // A component in another package is not opened, only described.
    if (!pkg.equals(c.getPackageName())) return null;
    try {
      // The class is loaded and initialized with the app's class loader; a class that is not found
      // becomes a Mistake.
      return Class.forName(c.getClassName(), true, app.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new Mistake("the app has no class " + c.getClassName());
    }
  }

  private void open(Intent intent, int requestCode) {
    Class<? extends Activity> cls = own(intent, false).asSubclass(Activity.class);
    // The Activity below is paused before the new one is created.
    Entry below = stack.peek();
    if (below != null) below.controller().pause();
    System.out.println("opening " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
    try {
      // The new Activity gets its own copy of the intent; the kept original is what receiveResult
      // later matches against.
      stack.push(new Entry(Robolectric.buildActivity(cls, new Intent(intent)).setup(), intent, requestCode));
    } finally {
      // On success the Activity below is stopped; if setup threw, it is resumed instead and the
      // error goes on to step().
      if (below != null && stack.peek() != below) below.controller().stop();
      else if (below != null) below.controller().resume(); // it crashed in onCreate: back to the one below
    }
  }

  /** Destroys finished Activities; one that was on top resumes the one below, with its result. */
  private boolean closeFinished() {
    boolean any = false;
    // A copy is walked because entries are removed from the stack during the loop.
    for (Entry e : new ArrayList<>(stack)) {
      if (!e.activity().isFinishing()) continue;
      boolean wasTop = stack.peek() == e;
      stack.remove(e);
      any = true;
      System.out.println("closing " + e.activity().getClass().getName());
      // Only the top Activity was resumed, so only it is paused and stopped; those below were
      // already stopped and are only destroyed.
      if (wasTop) e.controller().pause();
      Entry below = stack.peek();
      if (wasTop && below != null) {
        // The Activity below restarts, receives the result, then resumes, all before the finished
        // one stops and is destroyed.
        below.controller().restart();
        if (e.requestCode() >= 0) {
          int code = shadowOf(e.activity()).getResultCode();
          Intent data = shadowOf(e.activity()).getResultIntent();
          System.out.println("result " + code + " for request " + e.requestCode() + (data == null ? "" : ": " + describe(data)));
          // The result goes with the intent the finished Activity was started with, which is how
          // the shadow matches it to the request.
          shadowOf(below.activity()).receiveResult(e.intent(), code, data);
        }
        below.controller().resume();
      }
      if (wasTop) e.controller().stop();
      e.controller().destroy();
    }
    return any;
  }

  private boolean startServices() {
    boolean any = false;
    int binds = 0;
    // Counts connections not seen before; each such bind then takes up one matching start intent
    // below.
    for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) if (this.binds.add(c)) binds++;
    // any is set in the loop's update, after each handled intent, so it is true when at least one
    // intent came.
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
      Class<?> cls = own(intent, true);
      if (cls == null) {
        System.out.println("service intent for another app: " + describe(intent));
      } else if (binds > 0 && app.getPackageManager().resolveService(intent, 0) != null) {
        binds--; // Robolectric records binds as starts too; it binds the real service itself
        System.out.println("bound " + cls.getName());
      } else {
        Intent i = intent;
        // A Service is created once per class name, and each start delivers its intent as a new
        // start command.
        services.computeIfAbsent(cls.getName(), k -> Robolectric.buildService(cls.asSubclass(Service.class), i).create())
            .withIntent(intent).startCommand(0, ++startId);
        System.out.println("started service " + cls.getName());
      }
    }
    for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; any = true) {
      Class<?> cls = own(intent, true);
      if (cls != null) stopService(cls.getName());
    }
    for (String name : new ArrayList<>(services.keySet())) {
      // Services that stopped themselves are destroyed here.
      if (shadowOf(services.get(name).get()).isStoppedBySelf()) any |= stopService(name);
    }
    // The running-services list is rewritten only when something changed, and it lists every
    // service still in the map.
    if (any) shadowOf(app.getSystemService(ActivityManager.class)).setServices(services.keySet().stream().map(name -> {
      ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo(); // what getRunningServices tells
      info.service = new ComponentName(pkg, name);
      info.started = true;
      return info;
    }).toList());
    return any;
  }

  private boolean stopService(String name) {
    // Returns whether a service was running under that name; for an unknown name nothing happens.
    ServiceController<? extends Service> s = services.remove(name);
    if (s != null) {
      s.destroy();
      System.out.println("stopped service " + name);
    }
    return s != null;
  }

  static String describe(Intent intent) {
    // A chooser is shown by its title and by the intent it wraps.
    if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
      return "chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for "
          + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
    }
    StringBuilder s = new StringBuilder("action=" + intent.getAction());
    if (intent.getData() != null) s.append(" data=").append(intent.getData());
    if (intent.getType() != null) s.append(" type=").append(intent.getType());
    if (intent.getPackage() != null) s.append(" package=").append(intent.getPackage());
    if (intent.getCategories() != null) s.append(" categories=").append(intent.getCategories());
    if (intent.getComponent() != null) s.append(" component=").append(intent.getComponent().flattenToShortString());
    Bundle extras = intent.getExtras();
    if (extras != null) {
      // Extras are printed sorted by key, one per indented line; arrays are expanded, nested
      // intents go in braces and text is quoted.
      for (String key : new TreeSet<>(extras.keySet())) {
        Object value = extras.get(key);
        s.append("\n    ").append(key).append(" = ").append(value instanceof Object[] a ? Arrays.toString(a)
            : value instanceof Intent i ? "{" + describe(i) + "}" : value instanceof CharSequence ? "\"" + value + "\"" : value);
      }
    }
    return s.toString();
  }

  private void show() {
    Activity top = top();
    StringBuilder s = new StringBuilder("== " + top.getClass().getName());
    // Lists the Activities below the top one, nearest first.
    if (stack.size() > 1) s.append("   (below: ").append(stack.stream().skip(1).map(e -> e.activity().getClass().getSimpleName()).toList()).append(')');
    s.append('\n');
    List<View> windows = Screen.windows(top);
    for (View root : windows) {
      // The first window is the Activity's own; later ones, such as dialogs, are labelled as on
      // top.
      if (root != windows.get(0)) s.append("-- ").append(Screen.title(root)).append(" on top\n");
      Screen.tree(root, "  ", s);
    }
    Object toast = ShadowToast.getLatestToast();
    // A toast is marked new when it is a different object from the one printed last.
    if (toast != null) s.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append(toast != lastToast ? "\" (new)\n" : "\"\n");
    lastToast = toast;
    if (asks.containsKey(top)) {
      s.append("permission request ").append(Arrays.toString(asks.get(top).getStringArrayExtra(PERMISSION_NAMES)))
          .append(": answer grant or deny\n");
    }
    try {
      // Pictures are numbered from 001 and carry the Activity's simple name, e.g.
      // 003-RhythmActivity.png for the third.
      File file = new File(out, String.format("%03d-%s.png", ++shots, top.getClass().getSimpleName()));
      Screen.png(windows, file);
      s.append("screen: ").append(file.getPath());
    } catch (Exception e) {
      s.append("no screen picture: ").append(e);
    }
    System.out.println(s);
  }

  private static void crash(Throwable t) {
    System.out.println("app crashed: " + t);
    StackTraceElement[] trace = t.getStackTrace();
    // Prints at most the first 8 stack frames, then every cause on a line of its own.
    for (int i = 0; i < Math.min(8, trace.length); i++) System.out.println("    at " + trace[i]);
    for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) System.out.println("  caused by: " + cause);
  }

  /** A mistake in the typed command, told in one line. */
  private static final class Mistake extends RuntimeException {
    Mistake(String message) { super(message); }
  }
}
