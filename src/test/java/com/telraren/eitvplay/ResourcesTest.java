/*
 * Checks, in the Robolectric test application, that app and leanback library resources are merged
 * under the com.telraren.vntplay package. It checks the package name, the shared app_name id and
 * its text, and a leanback layout's full resource name. It also checks that this layout inflates
 * with AppTheme and contains its browse_frame.
 */
package com.telraren.eitvplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

  @Test
  public void appAndLibraryResourcesResolve() {
    Context ctx = RuntimeEnvironment.getApplication();
    assertEquals("com.telraren.vntplay", ctx.getPackageName());
    // both app packages read the same merged ids
    assertEquals(com.telraren.vntplay.R.string.app_name, com.telraren.eitvplay.R.string.app_name);
    assertEquals("VNT Play", ctx.getString(com.telraren.vntplay.R.string.app_name));
    assertEquals("com.telraren.vntplay:layout/lb_browse_fragment",
        ctx.getResources().getResourceName(androidx.leanback.R.layout.lb_browse_fragment));
    // Inflation uses the context's theme, so AppTheme is set before the leanback layout is
    // inflated.
    ctx.setTheme(com.telraren.vntplay.R.style.AppTheme);
    View v = LayoutInflater.from(ctx).inflate(androidx.leanback.R.layout.lb_browse_fragment, null, false);
    assertNotNull(v.findViewById(androidx.leanback.R.id.browse_frame));
  }
}
