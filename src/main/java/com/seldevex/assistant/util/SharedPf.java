/*
 * Wraps the "setting" preferences file with typed getters and setters. Each getInstance call
 * builds a new wrapper, but every wrapper reads the same file. Missing booleans read as false and
 * missing strings as the empty string. Each put uses commit, which writes to disk synchronously
 * before it returns.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (login state, one-time hints, switches). A missing long reads -1.
 */
public class SharedPf {

    private final SharedPreferences sp;

    private SharedPf(Context context) {
        // Uses the application context so that no wrapper keeps an activity alive.
        sp = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static SharedPf getInstance(Context context) {
        return new SharedPf(context);
    }

    /**
     * Raw access, for listeners or for value types that have no method here.
     */
    public SharedPreferences getSettingSP() {
        return sp;
    }

    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // commit blocks until the file is written; its success flag is ignored.
        sp.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
