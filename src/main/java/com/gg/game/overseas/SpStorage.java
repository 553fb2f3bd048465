/*
 * Keeps the SDK's values in one private preferences file named by NAME. Reads return the given
 * default when a key is absent, and writes go through apply, which updates the in-memory values at
 * once and writes to disk in the background.
 */
package com.gg.game.overseas;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store in the app's shared preferences.
 */
public class SpStorage {
    private static final String NAME = "com_gg_game_overseas_sp";
    private final SharedPreferences preferences;

    public SpStorage(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        // The same as putString.
        putString(key, value);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key holds a value that is not a long.
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
