/*
 * Checks the engine calls the app makes on start, on a drawn frame, on bitmap loading and on
 * string lookup, reading them from the text engine() returns.
 */
package com.bradelia.wordupfree;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1, 5 and 6: the start, textures and strings.
 */
public class StartTest extends AppTestBase
    {
    @Test
    public void startHandsTheEngineItsPlatformAndSizes()
        {
        String lEngine=engine();
        assertTrue(lEngine, lEngine.contains(", 13, int[16384])")); // phone 9 + privacy 4
        // Width sits in the low 16 bits and height above them. The second argument packs 320 and
        // 50 the same way: 320+(50<<16)=3277120.
        int lSize=WordUpFree.iDisplayWidth+(WordUpFree.iDisplayHeight<<16);
        assertTrue(lEngine, lEngine.contains("JNIResize("+lSize+", "+(320+(50<<16))+")"));
        // A null GL is passed, and one frame must give exactly one JNIRender.
        iRenderer.onDrawFrame(null);
        assertEquals(1, count(engine(), "JNIRender()"));
        }

    @Test
    public void knownTextureIsLoadedAndUnknownIsNot()
        {
        iRenderer.fromJNILoadBitmap(2);
        iRenderer.fromJNILoadBitmap(103);
        String lEngine=engine();
        assertTrue(lEngine, lEngine.contains("JNISetBitmapInfo(2, 1, 16, 16)"));
        // Id 103 must produce no JNISetBitmapInfo call at all.
        assertFalse(lEngine, lEngine.contains("JNISetBitmapInfo(103"));
        }

    @Test
    public void stringsComeFromTheResources()
        {
        assertEquals("OK", iRenderer.fromJNILoadString(1));
        assertEquals("Results info 2", iRenderer.fromJNILoadString(241));
        // Id 999 is expected to yield that text rather than null.
        assertEquals("Word Up Free", iRenderer.fromJNILoadString(999));
        }
    }
