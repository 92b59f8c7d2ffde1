package com.obrivio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the obrivio SDK core (not in this tree): this install's id: made once and kept.
 */
public final class UuidUtils {
    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("obrivio_uuid", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
