/*
 * Launches the app with an update.json written into a copy of the stub data, served by the
 * driver's update server, and follows the self-update from the splash dialog to the installer
 * intent. The download runs by calling DownloadService's onHandleIntent directly on the test
 * thread, so the APK is in the cache folder by the time it returns. The started service and
 * activity intents are read from Robolectric's records of the application context. The last test
 * also runs the service on redirecting URLs to check how many hops it follows.
 */
package update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.activities.SplashActivity;
import com.telraren.eitvplay.util.update.DownloadService;
import com.telraren.vntplay.R;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Self-update at start: update.json, the dialog, the APK download and the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfUpdateTest {
  private final Application ctx = RuntimeEnvironment.getApplication();
  /**
   * Set by each test, because the versionCode written into the data differs between them.
   */
  private AppDriver app;

  @After
  public void tearDown() throws Exception {
    app.stop();
    // The driver's update server is stopped along with the app.
    app.update.stop();
    // Each test has its own cache folder; FileProvider keeps the first one it saw for the process.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    // The map is a private static, so it is reached by reflection and cleared by hand.
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
  }

  /** stubs/data with update.json's versionCode set to versionCode. */
  private Path data(int versionCode) throws Exception {
    Path dir = AppDriver.copyOfData();
    // Only versionCode changes between tests; the APK name stays update.apk.
    Files.writeString(dir.resolve("update.json"), "{\"versionCode\": " + versionCode + ", \"_apk\": \"update.apk\"}");
    return dir;
  }

  /** Runs DownloadService on url as the system would hand it the intent. */
  private void download(String url) {
    // The url extra names what to fetch; jsonMd5 is given, but empty.
    Intent intent = new Intent(ctx, DownloadService.class).putExtra("url", url).putExtra("jsonMd5", "");
    // Robolectric records a started service without running it, so the test builds the service and
    // calls onHandleIntent itself.
    Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
  }

  private File saved() {
    // The file the service saves, in the application's cache folder.
    return new File(ctx.getCacheDir(), "update.apk");
  }

  @Test
  public void newerVersionOffersTheDownloadAndHandsTheApkToTheInstaller() throws Exception {
    // 120057 is one above 120056, the version the other test treats as the same one, so the dialog
    // must appear and the splash must stay.
    app = new AppDriver(data(120057)).launch();
    assertTrue(app.activity instanceof SplashActivity);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    TextView message = dialog.findViewById(android.R.id.message);
    assertEquals(ctx.getString(R.string.android_auto_update_dialog_message), message.getText().toString());

    // Accepting the dialog must start DownloadService, and its url extra is then used to run the
    // download.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    app.idle(500);
    Intent service = shadowOf(ctx).getNextStartedService();
    assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    download(service.getStringExtra("url"));

    // The saved file must match the stub APK byte for byte.
    assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/update.apk")), Files.readAllBytes(saved().toPath()));
    Intent install = shadowOf(ctx).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    // The APK is handed over through the update FileProvider as a content URI, with read
    // permission granted so the installer can open it.
    assertEquals(Uri.parse("content://com.telraren.vntplay.update.provider/updates/update.apk"), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void sameVersionGoesOnToTheHomeScreen() throws Exception {
    app = new AppDriver(data(120056)).launch();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(app.activity instanceof MainActivity);
  }

  @Test
  public void threeRedirectsAreFollowedARedirectLoopFails() throws Exception {
    // The app is never launched; only the driver's update server is used here.
    app = new AppDriver(data(120056));
    String base = app.update.base;
    download(base + "redirect/3/update.apk");
    // delete returning true proves the file was saved after three redirects, and it clears the
    // file before the loop case.
    assertTrue(saved().delete());
    assertNotNull(shadowOf(ctx).getNextStartedActivity());

    download(base + "redirect/loop/update.apk");
    // A redirect loop ends with no file saved and no installer started.
    assertFalse(saved().exists());
    assertNull(shadowOf(ctx).getNextStartedActivity());
  }
}
