package com.torsavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric runs it too, so that the library is loaded by the same class loader as the app's. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJNITest {

    @Test
    public void decodeUndoesEncryptForAnyText() {
        StatisticsJNI jni = new StatisticsJNI();
        // Chinese text and an emoji outside the Basic Multilingual Plane check that multi-byte
        // characters survive the round trip.
        String text = "{\"guides\":[{\"step\":1}],\"site\":\"倒霉熊奇幻之旅 🐻\"}";
        String encrypted = jni.encrypt(text);
        assertFalse(encrypted.contains("guides"));
        assertFalse(encrypted.contains("倒霉熊"));
        assertEquals(text, jni.decode(encrypted));
        // Empty text decodes to empty text.
        assertEquals("", jni.decode(""));
    }
}
