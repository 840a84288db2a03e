/*
 * Static access to one private SharedPreferences file named vault_pref. Every getter takes the
 * value to return when the key is absent. Setters write with apply, which changes the in-memory
 * values at once and saves to disk in the background.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and secrets, all kept in one private SharedPreferences file.
 */
public class Pref {
    /**
     * Renaming this makes the app read a new, empty file, so every saved value seems to vanish.
     */
    private static final String PREF_NAME = "vault_pref";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
