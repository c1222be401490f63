/*
 * Checks what a launch ends on, driven through the stub server by the test driver: the home screen
 * with its first carousel, the home screen again when update.json has no version, and the error
 * screen when there is no network. Each test launches a fresh app, and tearDown stops it.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;
import com.telraren.eitvplay.AppDriver;
import com.telraren.vntplay.R;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.UpdateServer;
import update.UpdateCheckTask;

/** Opening the app: splash, the instance from the server, the home screen; offline, the error. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
  private final AppDriver app = new AppDriver(Path.of("stubs/data"));

  @After
  public void tearDown() {
    // Stops the app so the next test launches from nothing.
    app.stop();
  }

  @Test
  public void splashOpensTheHomeScreen() throws Exception {
    app.launch();
    assertTrue(app.activity instanceof MainActivity);
    // The carousel titles are checked only after one step down, which moves focus off the slider.
    app.press("down"); // from the slider to the first carousel of the first menu page
    assertNotNull(app.findText("New Releases"));
    assertNotNull(app.findText("Mountain Journey"));
  }

  @Test
  public void anUpdateAnswerWithoutAVersionStillOpensTheHomeScreen() throws Exception {
    Path dir = Files.createTempDirectory("update");
    // The file has an APK name and no versionCode, which the update check reads as a null version.
    Files.writeString(dir.resolve("update.json"), "{\"_apk\": \"update.apk\"}"); // answered as versionCode null
    UpdateServer update = new UpdateServer(dir);
    // updateUrl is static, so it points the update check at the temporary server before launch
    // reads it.
    UpdateCheckTask.updateUrl = update.start() + "update.json";
    try {
      app.launch();
      assertTrue(app.activity instanceof MainActivity);
    } finally {
      // Stops the update server even when an assert fails.
      update.stop();
    }
  }

  @Test
  public void offlineShowsTheErrorScreen() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    // With no active network the app treats the device as offline.
    shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    app.launch();
    assertTrue(app.activity instanceof ErrorActivity);
    TextView message = app.activity.findViewById(R.id.error_text);
    // The error screen must show the server communication message.
    assertEquals(ctx.getString(R.string.server_communication_error), message.getText().toString());
  }
}
