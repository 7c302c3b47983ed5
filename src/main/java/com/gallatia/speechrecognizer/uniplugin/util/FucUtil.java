/*
 * Reads files bundled in the app's assets, either decoded to a String with the given charset name
 * or as raw bytes; each method opens and closes its own stream.
 */
package com.gallatia.speechrecognizer.uniplugin.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FucUtil {
    /**
     * The buffer is sized from available(); any exception, including an unknown charset name in
     * code, is printed and leaves the result as the empty string.
     */
    public static String readFile(Context context,String file, String code) {
        int len = 0;
        byte[] buf = null;
        String result = "";
        try (InputStream in = context.getAssets().open(file)) {
            len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);

            result = new String(buf, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null rather than an empty array when the asset cannot be opened or read, so callers
     * must check for null.
     */
    public static byte[] readAudioFile(Context context, String filename) {
        try {
            InputStream ins = context.getAssets().open(filename);
            byte[] data = new byte[ins.available()];

            ins.read(data);
            ins.close();

            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
