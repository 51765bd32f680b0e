/*
 * Wraps a SharedPreferences file chosen by name. Writes use apply(), so they are saved in the
 * background while reads see the new value at once.
 */
package com.quavizo.btgame.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字取的 SharedPreferences
 */
public class SettingsStore {

    private final SharedPreferences preferences;

    public SettingsStore(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
