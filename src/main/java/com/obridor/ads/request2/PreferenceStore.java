/*
 * Wraps one private SharedPreferences file behind typed getters and setters. Each public method
 * passes a type code to writeValue or readValue, which switch on it to call the matching
 * SharedPreferences method: 1 is int, 2 long, 3 float, 4 boolean, 5 String and 6 string set.
 */
package com.obridor.ads.request2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class PreferenceStore {
    private SharedPreferences prefs;

    PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * Each write opens its own editor and uses apply, so readers see the value at once while the
     * disk write happens in the background. A code outside 1 to 6 writes nothing.
     */
    private void writeValue(String key, Object defVal, int valType) {
        switch (valType) {
            case 1:
                edit().putInt(key, (Integer) defVal).apply();
                return;
            case 2:
                edit().putLong(key, (Long) defVal).apply();
                return;
            case 3:
                edit().putFloat(key, (Float) defVal).apply();
                return;
            case 4:
                edit().putBoolean(key, (Boolean) defVal).apply();
                return;
            case 5:
                edit().putString(key, (String) defVal).apply();
                return;
            case 6:
                edit().putStringSet(key, (Set) defVal).apply();
                return;

        }
    }

    /**
     * The default is cast to the type the code names, so a mismatched default throws
     * ClassCastException; an unknown code returns null.
     */
    private Object readValue(String key, Object defVal, int valType) {
        Object result = null;

        switch (valType) {
            case 1:
                result = prefs.getInt(key, (Integer) defVal);
                return result;
            case 2:
                result = prefs.getLong(key, (Long) defVal);
                return result;
            case 3:
                result = prefs.getFloat(key, (Float) defVal);
                return result;
            case 4:
                result = prefs.getBoolean(key, (Boolean) defVal);
                return result;
            case 5:
                result = prefs.getString(key, (String) defVal);

                return result;
            case 6:
                result = prefs.getStringSet(key, (Set) defVal);
                return result;

        }

        return null;
    }

    public final int getInt(String key) {
        // Code 1 always returns a boxed Integer, so the unboxing never meets null; a key never
        // written reads as 0.
        return (Integer) this.readValue(key, 0, 1);
    }

    public final void putInt2(String key, int defVal) {
        this.writeValue(key, defVal, 1);
    }

    public final void putLong(String key, long defVal) {
        this.writeValue(key, defVal, 2);
    }

    public final void putString(String key, String defVal) {
        this.writeValue(key, defVal, 5);
    }

    public final long getLong(String key) {
        return (Long) this.readValue(key, 0L, 2);
    }

    public final String getString(String key, String defVal) {
        return (String) this.readValue(key, defVal, 5);
    }
}
