/*
 * Starts the PlatformServer and UpdateServer on a data folder and redirects the app's server,
 * YouTube, update and discovery addresses to this machine. Activities are built with Robolectric
 * controllers, and start records each one in started and stack. follow runs after every 100 ms
 * step of idle; it starts the intents the top activity asked for and drops finished screens, so
 * activity stays the top one. press sends key events and moves focus itself when no view handles a
 * direction. findText and show read the current screen, and stop tears down every controller.
 */
package com.telraren.eitvplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.HomeRunDiscoveryThread;
import com.telraren.vntplay.R;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.PlatformServer;
import stubserver.UpdateServer;
import update.UpdateCheckTask;

/**
 * Drives the app as a user would, for RunApp and the job tests: the stand-in server on this
 * machine, the launcher activity first, then every activity the app starts, D-pad keys, and what
 * each screen shows. Runs inside a Robolectric test.
 */
public class AppDriver {
  /**
   * The names press accepts; any other name is printed and ignored.
   */
  private static final Map<String, Integer> KEYS =
      Map.of(
          "up", KeyEvent.KEYCODE_DPAD_UP,
          "down", KeyEvent.KEYCODE_DPAD_DOWN,
          "left", KeyEvent.KEYCODE_DPAD_LEFT,
          "right", KeyEvent.KEYCODE_DPAD_RIGHT,
          "enter", KeyEvent.KEYCODE_DPAD_CENTER,
          "back", KeyEvent.KEYCODE_BACK);
  /**
   * Only the four arrows move focus; enter and back have no entry, so press gets 0 for them and
   * never searches for focus.
   */
  private static final Map<Integer, Integer> DIRECTIONS =
      Map.of(
          KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP,
          KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN,
          KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT,
          KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
  public final PlatformServer server;
  public final UpdateServer update;
  public Activity activity; // the screen on top
  /**
   * The top activity is at the front; follow pops finished screens off it.
   */
  private final Deque<Activity> stack = new ArrayDeque<>();
  /**
   * Every controller ever built, so stop also closes screens that were already popped from stack.
   */
  private final Deque<ActivityController<? extends Activity>> started = new ArrayDeque<>();
  /**
   * Counts screenshots for the whole run, so files are numbered 0, 1, 2 and so on.
   */
  private int shots;

  /** Starts the stand-in server on dataDir and points every address of the app at it. */
  public AppDriver(Path dataDir) {
    server = new PlatformServer(dataDir);
    String base = server.start();
    HttpRequester.setServerAddress(base);
    HttpRequester.YOUTUBE_API_ADDR = base; // the stand-in answers YouTube's live search too
    update = new UpdateServer(dataDir);
    UpdateCheckTask.updateUrl = update.start() + "update.json";
    HomeRunDiscoveryThread.discoveryAddress = "127.0.0.1";
  }

  /** A copy of the stand-in data that a test may change. */
  public static Path copyOfData() throws Exception {
    Path dir = Files.createTempDirectory("data");
    try (var files = Files.list(Path.of("stubs/data"))) {
      // Only the top-level entries are copied; Files.copy does not copy a folder's contents.
      for (Path f : (Iterable<Path>) files::iterator) {
        Files.copy(f, dir.resolve(f.getFileName()));
      }
    }
    return dir;
  }

  /** Opens the app from its launcher entry and waits until the start has settled. */
  public AppDriver launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    // A TV launcher entry is preferred, and the plain launcher intent is the fallback.
    Intent launch = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(ctx.getPackageName());
    if (launch == null) {
      launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    }
    start(launch);
    idle(5000); // the splash hands on after 2 s, then the instance and the home arrive
    return this;
  }

  /** Builds and shows the activity an intent names, as the system would on startActivity. */
  public void start(Intent intent) throws Exception {
    System.out.println("launching " + intent.getComponent().flattenToShortString());
    // asSubclass throws ClassCastException when the named class is not an Activity.
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() = create/start/resume/visible; a real launch also gives the window input focus
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
    activity = c.setup().windowFocusChanged(true).get();
    // push adds at the front, so stop closes the most recently started screen first.
    started.push(c);
    stack.push(activity);
  }

  /** Closes every screen the run opened (so no player or timer outlives it) and the server. */
  public void stop() {
    for (ActivityController<? extends Activity> c : started) {
      try {
        c.pause().stop().destroy();
      } catch (RuntimeException alreadyClosed) {
        // finished and destroyed by the app itself
      }
    }
    server.stop();
  }

  /** Follows the activities the app started or finished since the last look. */
  private void follow() throws Exception {
    // Drains every intent queued since the last call; each start makes the new activity the top
    // before the next intent is read.
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
      start(next);
    }
    // The bottom activity is kept even when finishing, so activity never becomes null; for
    // example, a finishing player over Main pops back to Main.
    while (activity.isFinishing() && stack.size() > 1) {
      stack.pop();
      activity = stack.peek();
    }
  }

  /** Runs the app for ms: the app's timers and the server's replies run in real time. */
  public void idle(long ms) throws Exception {
    // Works in 100 ms steps, so 5000 ms means 50 steps and 150 ms rounds up to two.
    for (long t = 0; t < ms; t += 100) {
      // Advances the looper clock and runs whatever falls due; the sleep that follows gives the
      // server's threads real time to reply.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
      follow();
    }
  }

  public void press(String key) throws Exception {
    Integer code = KEYS.get(key);
    if (code == null) {
      System.out.println("unknown key " + key);
      return;
    }
    // Robolectric's window stays in touch mode, so ViewRootImpl does no D-pad focus navigation:
    // give the key to the activity, and if nobody handles it, move focus as ViewRootImpl would.
    boolean handled = false;
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      // Both down and up go to the activity, and handled is true if either was consumed.
      handled |= activity.dispatchKeyEvent(new KeyEvent(action, code));
    }
    int dir = DIRECTIONS.getOrDefault(code, 0);
    View focused = activity.getWindow().getDecorView().findFocus();
    if (!handled && dir != 0 && focused != null) {
      View next = focused.focusSearch(dir);
      if (next != null) {
        next.requestFocus(dir);
      }
    }
    // Gives the app time to react, and to start or finish screens, after the key.
    idle(1500);
  }

  /** Types a PIN on the keypad of the parental PIN dialog and presses its OK. */
  public static void typePin(Dialog d, String pin) {
    int[] digits = {R.id.parental_control_button_0, R.id.parental_control_button_1, R.id.parental_control_button_2,
        R.id.parental_control_button_3, R.id.parental_control_button_4, R.id.parental_control_button_5,
        R.id.parental_control_button_6, R.id.parental_control_button_7, R.id.parental_control_button_8,
        R.id.parental_control_button_9};
    // pin must hold digits only: c - '0' indexes digits, so '7' clicks button 7, and any other
    // character falls outside the array.
    for (char c : pin.toCharArray()) d.findViewById(digits[c - '0']).performClick();
    d.findViewById(R.id.parental_control_button_ok).performClick();
  }

  /** The shown TextView whose text is text, or null. */
  public TextView findText(String text) {
    return findText(activity.getWindow().getDecorView(), text);
  }

  private static TextView findText(View v, String text) {
    // Depth-first in child order, the first shown TextView whose characters equal text wins;
    // contentEquals ignores spans.
    if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
      return (TextView) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = findText(((ViewGroup) v).getChildAt(i), text);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  /** Prints the shown view tree and writes target/screen-N.png. */
  public void show() throws Exception {
    View root = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
    dump(root, "  ");
    // The decor view must already be laid out, because a zero width or height makes createBitmap
    // throw.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    String file = "target/screen-" + (shots++) + ".png";
    // The target folder must exist, because FileOutputStream does not create it.
    try (FileOutputStream out = new FileOutputStream(file)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== screenshot " + file);
  }

  private static void dump(View v, String indent) {
    // Hidden views are left out together with their whole subtree.
    if (!v.isShown()) {
      return;
    }
    StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) {
        // generated id
      }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      sb.append(" \"").append(((TextView) v).getText()).append('"');
    }
    if (v.isFocused()) {
      sb.append(" [FOCUSED]");
    }
    int[] xy = new int[2];
    v.getLocationOnScreen(xy);
    // A line reads, for example, TextView #title "Drama" [FOCUSED] @0,0 200x40, indented two
    // spaces per level.
    sb.append(" @").append(xy[0]).append(',').append(xy[1]);
    sb.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }
}
