/*
 * Loads the MarsStatistics native library and exposes two native string transforms, which
 * LocalData uses around file writes and reads.
 */
package com.torsavio.utils;

public class StatisticsJNI {
    static {
        System.loadLibrary("MarsStatistics");
    }

    public native String encrypt(String source);
    public native String decode(String source);
}
