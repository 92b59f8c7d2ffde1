package com.obrivio.core;

import android.content.Context;
import android.provider.Settings;

import com.obrivio.util.UuidUtils;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the device's ids: the Android id, and this install's own id.
 */
public final class DeviceIdentity {
    private static DeviceIdentity instance;
    private final Context context;

    private DeviceIdentity(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceIdentity getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdentity(context);
        }
        return instance;
    }

    public String getPrimaryId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getSecondaryId() {
        return UuidUtils.getUuid(context);
    }
}
