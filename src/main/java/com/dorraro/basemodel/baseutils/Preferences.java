/*
 * Each call opens the named file in private mode. Writes go through apply, which updates the
 * in-memory copy at once and writes to disk in the background, so no success result is returned.
 * The three remove methods behave the same whatever the stored type.
 */
package com.dorraro.basemodel.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name: each method names the preference file it reads or writes.
 */
public class Preferences {

    private static SharedPreferences sp(String file, Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putStringTo(String file, Context context, String key, String value) {
        // Because apply updates memory first, a getStringFrom right after sees the new value.
        sp(file, context).edit().putString(key, value).apply();
    }

    public static String getStringFrom(String file, Context context, String key, String defValue) {
        return sp(file, context).getString(key, defValue);
    }

    public static void putLongTo(String file, Context context, String key, long value) {
        sp(file, context).edit().putLong(key, value).apply();
    }

    public static long getLongFrom(String file, Context context, String key, long defValue) {
        // Reading a key stored with another type, such as putIntTo followed by getLongFrom, throws
        // ClassCastException.
        return sp(file, context).getLong(key, defValue);
    }

    public static void putIntTo(String file, Context context, String key, int value) {
        sp(file, context).edit().putInt(key, value).apply();
    }

    public static int getIntFrom(String file, Context context, String key, int defValue) {
        return sp(file, context).getInt(key, defValue);
    }

    public static void removeString(String file, Context context, String key) {
        // remove ignores the type, so any of the three remove methods deletes the key.
        sp(file, context).edit().remove(key).apply();
    }

    public static void removeLong(String file, Context context, String key) {
        sp(file, context).edit().remove(key).apply();
    }

    public static void removeInt(String file, Context context, String key) {
        sp(file, context).edit().remove(key).apply();
    }
}
