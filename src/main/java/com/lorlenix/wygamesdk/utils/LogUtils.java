/*
 * Sends messages to Android's log under the tag WySdk, except i(tag, msg); log and d write at
 * debug level, and e, error and logError at error level.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "WySdk";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
