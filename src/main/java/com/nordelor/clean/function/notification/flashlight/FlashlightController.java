/*
 * Switches the camera flash on as a torch and off again, keeping the camera open while lit. The
 * on/off flag is static and shared by every instance, while each instance owns its own camera
 * handle.
 */
package com.nordelor.clean.function.notification.flashlight;

import android.hardware.Camera;

public class FlashlightController {

    /**
     * 状态
     */
    public static boolean enabled = false;

    private Camera camera = null;

    /**
     * 开关
     */
    public void toggle() {
        try {
            // enabled changes only when a step completes, so a failed turn-on leaves it false.
            if (enabled) {
                turnOff();
            } else {
                turnOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases and clears the camera, so the next turn-on opens it afresh.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    private void turnOn() {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera, and the handle stays open while
            // the torch is lit.
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
        enabled = true;
    }

    private void turnOff() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            // Releasing on turn-off frees the camera; the next turn-on must open it again.
            camera.release();
            camera = null;
        }
        // Set even with no camera, so after a failed turn-off that cleared the camera, the next
        // toggle resets the flag to off.
        enabled = false;
    }
}
