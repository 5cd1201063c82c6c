/*
 * Error-level logging; String.valueOf turns a null message into "null" instead of throwing.
 */
package com.dorraro.basemodel.baseutils;

import android.util.Log;

/**
 * Log helpers.
 */
public class LogUtils {

    private static final String TAG = "basemodel";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
