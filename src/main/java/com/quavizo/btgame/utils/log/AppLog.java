/*
 * Static wrappers over Android's Log: info writes at info level and debug, log and logWithTag at
 * debug level, using the BTGame tag when none is given.
 */
package com.quavizo.btgame.utils.log;

import android.util.Log;

public class AppLog {

    private static final String TAG = "BTGame";

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        // String.valueOf logs a null message as the text null rather than passing null on.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }
}
