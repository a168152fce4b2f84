/*
 * Runs under Robolectric against the app's packaged resources to check that the label, launcher
 * icon, theme, generated R ids, theme attributes, notification assets, raw files and dev-server
 * values all resolve as declared. Each test reads through the shared Application and Resources
 * fields. The resolve helper builds a fresh theme for each call, so one style's attributes do not
 * carry into the next lookup.
 */
package dev.anas.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void startsWithLabelIconAndTheme() {
    var info = app.getApplicationInfo();
    assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
    // The casts require the launcher icon to be an adaptive icon with a solid-colour background;
    // any other drawable type fails the test with a ClassCastException.
    AdaptiveIconDrawable icon = (AdaptiveIconDrawable) app.getDrawable(info.icon);
    assertEquals(app.getColor(R.color.iconBackground), ((ColorDrawable) icon.getBackground()).getColor());
  }

  @Test
  public void everyIdOfRNamesItsResource() throws Exception {
    for (Class<?> type : R.class.getClasses()) {
      for (Field f : type.getFields()) {
        // R turns dots in style names into underscores, so Theme_App_SplashScreen is mapped back
        // to Theme.App.SplashScreen before it is compared.
        String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
        // The expected name has the form package:type/entry, and f.getInt(null) reads the static
        // id field.
        assertEquals("dev.anas.trading:" + type.getSimpleName() + "/" + name, res.getResourceName(f.getInt(null)));
      }
    }
  }

  /**
   * Returns the resource id that the attribute references under the given style, or 0 when the
   * attribute is unset or is not a reference.
   */
  private int resolve(int style, int attr) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    return theme.obtainStyledAttributes(new int[] {attr}).getResourceId(0, 0);
  }

  @Test
  public void themesResolveTheirColoursAndDrawables() {
    assertEquals(R.color.colorPrimary, resolve(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.drawable.rn_edit_text_material, resolve(R.style.AppTheme, android.R.attr.editTextBackground));
    assertEquals(R.color.colorPrimary, resolve(R.style.Theme_App_SplashScreen, android.R.attr.colorPrimary));
    assertEquals(R.color.splashscreen_background, resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground));
    assertEquals(R.drawable.splashscreen_logo, resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashscreenContent));
  }

  @Test
  public void notificationIconAndColourLoad() {
    assertNotNull(app.getDrawable(R.drawable.notification_icon));
    // Expects a fully opaque ARGB value, since the alpha byte is ff.
    assertEquals(0xfff5a623, app.getColor(R.color.notification_icon_color));
  }

  @Test
  public void bundledAssetsOpen() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      try (InputStream in = res.openRawResource(f.getInt(null))) {
        // read() returns -1 only at the end of the stream, so a zero-byte raw file fails here.
        assertTrue(in.read() >= 0);
      }
    }
    assertNotNull(app.getDrawable(R.drawable.assets_brand_icon));
  }

  @Test
  public void devServerIsThisMachine() {
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }
}
