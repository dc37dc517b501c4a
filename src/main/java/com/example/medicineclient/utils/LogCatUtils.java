/*
 * Thin forwarders to android.util.Log: e logs at error level, d and sss at debug level, and i at
 * info level.
 */
package com.example.medicineclient.utils;

import android.util.Log;

/**
 * The app's log calls.
 */
public class LogCatUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void sss(String tag, String msg) {
        Log.d(tag, msg);
    }
}
