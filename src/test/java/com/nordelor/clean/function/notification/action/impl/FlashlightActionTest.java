/*
 * Drives the flashlight action twice against Robolectric's camera shadow. The torch state lives in
 * the static enabled flag and a shared controller, so a second, separate action instance undoes
 * what the first did. The first execute must set the flag, hold a camera in torch flash mode and
 * start its preview. The second must clear the flag, release that camera, drop the reference and
 * leave two broadcasts, the later one carrying the switch action.
 */
package com.nordelor.clean.function.notification.action.impl;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.nordelor.clean.function.notification.flashlight.FlashlightController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The torch toggle (nothing in the app creates the action; it is run as it would be). */
@RunWith(RobolectricTestRunner.class)
public class FlashlightActionTest {

    /** The camera the shared controller holds. */
    private static Camera heldCamera() throws Exception {
        // The controller field is read with a null receiver, then its camera field; the helper
        // returns null once the controller has let the camera go.
        Field controller = FlashlightAction.class.getDeclaredField("controller");
        controller.setAccessible(true);
        Field camera = FlashlightController.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(controller.get(null));
    }

    @Test public void togglesTheTorchThroughTheCameraAndTellsListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new FlashlightAction(app).execute();
        assertTrue(FlashlightController.enabled);
        // The camera is captured before the second execute so that its shadow can still be checked
        // after the controller's reference is cleared.
        Camera camera = heldCamera();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        // A second action (another instance) turns it off and frees the camera.
        new FlashlightAction(app).execute();
        assertFalse(FlashlightController.enabled);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(heldCamera());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.nordelor.clean.flashlight_switch_action", sent.get(1).getAction());
    }
}
