package com.gf.gamecenter.utils;

import android.util.Log;

/**
 * SDK log. Debug lines are written only when the manifest's debug flag is on; info and error
 * lines always.
 */
public class Logger {

    private static final String PREFIX = "GFSDK-";

    public static void debug(String tag, String msg) {
        if (ManifestUtil.ENABLE_DEBUG) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
