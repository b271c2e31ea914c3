/*
 * Logging helpers over android.util.Log: debug and info use the caller's tag, while error logs
 * under one fixed tag.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a null message into the text null; the throwable is passed along,
        // so its stack trace is logged too.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
