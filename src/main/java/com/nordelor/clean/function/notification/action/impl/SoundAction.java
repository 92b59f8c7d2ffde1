/*
 * Toggles the phone's ringer between silent and normal each time it runs.
 */
package com.nordelor.clean.function.notification.action.impl;

import android.content.Context;
import android.media.AudioManager;

import com.nordelor.clean.function.notification.action.NotificationAction;

public class SoundAction implements NotificationAction {

    private Context context;

    public SoundAction(Context context) {
        // Keeps the application context rather than whatever component was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void execute() {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only silent maps back to normal; both normal and vibrate go to silent.
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so execute does not pass them on to its caller.
            e.printStackTrace();
        }
    }
}
