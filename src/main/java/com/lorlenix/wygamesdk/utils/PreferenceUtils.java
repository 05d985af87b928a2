/*
 * Keeps one process-wide wrapper around the private SharedPreferences file wy_game_sdk for
 * strings, booleans and longs. It is built on the first getInstance call, which needs
 * ResUtils.getContext() to return a context because the file is opened then. Reads fall back to
 * "", 0 or the given default.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String NAME = "wy_game_sdk";
    /**
     * volatile lets the double-checked locking below publish a fully built instance.
     */
    private static volatile PreferenceUtils sInstance;
    private final SharedPreferences preferences;

    private PreferenceUtils() {
        preferences = ResUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceUtils.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceUtils();
                }
            }
        }
        return sInstance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Returns 0 for a missing key; a key stored as another type throws ClassCastException.
     */
    public Long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type goes in as text: 1.5 as "1.5", and null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
