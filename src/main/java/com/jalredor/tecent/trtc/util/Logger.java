package com.jalredor.tecent.trtc.util;

import android.util.Log;

/**
 * Writes the plug-in's log lines under one tag.
 */
public class Logger {
    /**
     * One tag, so a single logcat filter shows every line.
     */
    private static final String TAG = "TRTCPlug";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
