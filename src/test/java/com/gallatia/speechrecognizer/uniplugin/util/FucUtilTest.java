/*
 * Checks FucUtil against the Robolectric application's assets. readFile must decode an asset with
 * the named charset, and give an empty string for a missing asset or an unknown charset name.
 * readAudioFile must return an asset's raw bytes, or null when the asset is missing.
 */
package com.gallatia.speechrecognizer.uniplugin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FucUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readFileDecodesAnAssetWithTheGivenCharset() {
        assertEquals("视频通话", FucUtil.readFile(context, "call.txt", "UTF-8"));
        assertEquals("", FucUtil.readFile(context, "missing.txt", "UTF-8"));
        assertEquals("", FucUtil.readFile(context, "call.txt", "no-such-charset"));
    }

    @Test
    public void readAudioFileReturnsAnAssetsBytes() {
        // The same asset read as raw bytes must equal the UTF-8 encoding of the text readFile
        // decoded.
        assertArrayEquals("视频通话".getBytes(StandardCharsets.UTF_8), FucUtil.readAudioFile(context, "call.txt"));
        assertNull(FucUtil.readAudioFile(context, "missing.pcm"));
    }
}
