/*
 * Checks under Robolectric that the manifest's application class is instantiated and that its
 * resources resolve.
 */
package com.zenrivo.easysquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
  @Test
  public void applicationFromManifestReadsAppResources() {
    // ApplicationProvider returns the instance Robolectric built from the manifest, so the type
    // check shows which class the manifest names.
    Context app = ApplicationProvider.getApplicationContext();
    assertTrue(app instanceof EasysquareApplication);
    assertEquals("easysquare", app.getString(R.string.app_name));
    assertFalse(app.getResources().getBoolean(R.bool.useMicrosoftLogin));
  }
}
