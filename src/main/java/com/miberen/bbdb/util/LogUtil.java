/*
 * Logs errors under one shared tag; a null message is logged as "null".
 */
package com.miberen.bbdb.util;

import android.util.Log;

/**
 * The app's log helper.
 */
public class LogUtil {

    private static final String TAG = "bbdb";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
