/*
 * Checks the receiver's ringer toggle by sending it explicit broadcasts and reading the mode back
 * from the audio service. Silent flips to normal, normal and vibrate both flip to silent, and an
 * unknown action changes nothing.
 */
package com.nordelor.clean.function.notification.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sound button's broadcast switches the ringer between silent and normal. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /**
     * Sets the starting mode, delivers the intent straight to the receiver class and idles the
     * main looper, because the receiver runs only when queued main-thread work is drained; the
     * mode returned is whatever the receiver left.
     */
    private int press(int before, String action) {
        audio.setRingerMode(before);
        app.sendBroadcast(new Intent(action).setClass(app, NotificationActionReceiver.class));
        shadowOf(getMainLooper()).idle();
        return audio.getRingerMode();
    }

    @Test public void soundActionSwitchesSilentAndNormal() {
        assertEquals(RINGER_MODE_SILENT, press(RINGER_MODE_NORMAL, "com.nordelor.clean.action_sound"));
        assertEquals(RINGER_MODE_NORMAL, press(RINGER_MODE_SILENT, "com.nordelor.clean.action_sound"));
        // Vibrate counts as not silent.
        assertEquals(RINGER_MODE_SILENT, press(RINGER_MODE_VIBRATE, "com.nordelor.clean.action_sound"));
        // Any other action leaves the ringer alone.
        assertEquals(RINGER_MODE_NORMAL, press(RINGER_MODE_NORMAL, "com.nordelor.clean.other"));
    }
}
