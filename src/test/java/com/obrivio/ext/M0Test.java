package com.obrivio.ext;

import android.Manifest;
import android.app.Application;

import com.obrivio.core.ConfigurationException;
import com.obrivio.core.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's setup check, run by its first module when the SDK starts. */
@RunWith(RobolectricTestRunner.class)
public class M0Test {

    @Test public void setupNeedsTheNetworkPermissionsAndTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The app's manifest has both permissions and declares the SDK's receiver.
        new M0().init(app, "standin_obrivio_app");

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            new M0().init(app, "standin_obrivio_app");
            fail("a missing permission passed");
        } catch (ConfigurationException e) {
            assertEquals(Strings.PERMISSION_TWO_MISSING, e.getMessage());
        }
    }
}
