/*
 * Treats a click within 1500 ms of the last accepted click as a fast double click; only accepted
 * clicks update the shared static timestamp.
 */
package com.jalredor.tecent.trtc.util;

public class DoubleClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
