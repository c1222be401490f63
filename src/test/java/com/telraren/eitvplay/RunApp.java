package com.telraren.eitvplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.telraren.eitvcloudapi.network.HttpRequester;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.PlatformServer;

/**
 * Starts the app as a user would: resolves the LEANBACK_LAUNCHER (else LAUNCHER) activity from
 * the manifest, runs it on a 1080p TV configuration, prints what is on screen and writes
 * target/screen-N.png. Not a test (the name matches no surefire include pattern); run it with
 *
 * <pre>
 *   mvn -q test -Dtest=RunApp [-Dapp.keys=down,right,enter] [-Dapp.seconds=30] [-Dapp.data=DIR]
 * </pre>
 *
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the screenshot
public class RunApp {
  private static final Map<String, Integer> KEYS =
      Map.of(
          "up", KeyEvent.KEYCODE_DPAD_UP,
          "down", KeyEvent.KEYCODE_DPAD_DOWN,
          "left", KeyEvent.KEYCODE_DPAD_LEFT,
          "right", KeyEvent.KEYCODE_DPAD_RIGHT,
          "enter", KeyEvent.KEYCODE_DPAD_CENTER,
          "back", KeyEvent.KEYCODE_BACK);
  private static final Map<Integer, Integer> DIRECTIONS =
      Map.of(
          KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP,
          KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN,
          KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT,
          KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
  private int shots;

  @Test
  public void run() throws Exception {
    // the app's server is the stand-in, on this machine, fed from stubs/data (or -Dapp.data=DIR)
    PlatformServer server = new PlatformServer(Path.of(System.getProperty("app.data", "stubs/data")));
    HttpRequester.setServerAddress(server.start());
    Context ctx = RuntimeEnvironment.getApplication();
    Intent launch = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(ctx.getPackageName());
    if (launch == null) {
      launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    }
    System.out.println("launching " + launch.getComponent().flattenToShortString());
    Class<? extends Activity> cls =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() = create/start/resume/visible; a real launch also gives the window input focus
    Activity activity = Robolectric.buildActivity(cls, launch).setup().windowFocusChanged(true).get();
    idle(1000);
    show(activity);

    for (String key : System.getProperty("app.keys", "").split(",")) {
      if (!key.isBlank()) {
        press(activity, key.trim());
      }
    }
    long until = SystemClock.uptimeMillis() + 1000L * Long.getLong("app.seconds", 0);
    while (SystemClock.uptimeMillis() < until) { // keep the app's main looper running
      idle(100);
      Thread.sleep(100);
    }
    server.stop();
  }

  private void press(Activity activity, String key) throws Exception {
    Integer code = KEYS.get(key);
    if (code == null) {
      System.out.println("unknown key " + key);
      return;
    }
    // Robolectric's window stays in touch mode, so ViewRootImpl does no D-pad focus navigation:
    // give the key to the activity, and if nobody handles it, move focus as ViewRootImpl would.
    boolean handled = false;
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      handled |= activity.dispatchKeyEvent(new KeyEvent(action, code));
    }
    int dir = DIRECTIONS.getOrDefault(code, 0);
    View focused = findFocused(activity.getWindow().getDecorView());
    if (!handled && dir != 0 && focused != null) {
      View next = focused.focusSearch(dir);
      if (next != null) {
        next.requestFocus(dir);
      }
    }
    idle(500);
    System.out.println("== after " + key);
    show(activity);
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private void show(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
    dump(root, "  ");
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    String file = "target/screen-" + (shots++) + ".png";
    try (FileOutputStream out = new FileOutputStream(file)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== screenshot " + file);
  }

  private static View findFocused(View v) {
    if (v.isFocused()) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = findFocused(((ViewGroup) v).getChildAt(i));
        if (f != null) {
          return f;
        }
      }
    }
    return null;
  }

  private static void dump(View v, String indent) {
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
