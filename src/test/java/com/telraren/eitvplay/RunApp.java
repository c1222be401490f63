/*
 * Drives AppDriver from system properties. It launches the app and shows the first screen, then
 * presses each key of app.keys and shows the screen after each one. It can keep running for
 * app.seconds and show once more, and it always ends by stopping every screen and the server.
 */
package com.telraren.eitvplay;

import androidx.test.platform.app.InstrumentationRegistry;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the stand-in server on stubs/data (or -Dapp.data=DIR), the
 * LEANBACK_LAUNCHER activity at 1080p TV size, then each screen the app opens; prints what is on
 * screen after the start and after each key, and writes target/screen-N.png. Not a test (the
 * name matches no surefire include pattern); run it with
 *
 * <pre>
 *   mvn -q test -Dtest=RunApp [-Dapp.keys=down,right,enter] [-Dapp.seconds=30] [-Dapp.data=DIR]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the screenshot
public class RunApp {

  @Test
  public void run() throws Exception {
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
    AppDriver app = new AppDriver(Path.of(System.getProperty("app.data", "stubs/data"))).launch();
    app.show();
    // An unset app.keys splits into one empty string, which isBlank skips, so no key is pressed.
    for (String key : System.getProperty("app.keys", "").split(",")) {
      if (!key.isBlank()) {
        app.press(key.trim());
        System.out.println("== after " + key.trim());
        app.show();
      }
    }
    long seconds = Long.getLong("app.seconds", 0);
    if (seconds > 0) { // keep the app running
      // Seconds become the milliseconds idle takes, so 30 gives 30000.
      app.idle(1000 * seconds);
      app.show();
    }
    app.stop();
  }
}
