package com.dataeye;

/** Stand-in for DataEye's virtual coin events; see DCAgent. */
public class DCCoin {

    public static void setCoinNum(long total, String coinType) {
        DCAgent.report("DCCoin.setCoinNum", total, coinType);
    }

    public static void gain(String reason, String coinType, long gain, long total) {
        DCAgent.report("DCCoin.gain", reason, coinType, gain, total);
    }

    public static void lost(String reason, String coinType, long lost, long total) {
        DCAgent.report("DCCoin.lost", reason, coinType, lost, total);
    }

    public static void gainInLevel(String reason, String coinType, long gain, long total, String levelId) {
        DCAgent.report("DCCoin.gainInLevel", reason, coinType, gain, total, levelId);
    }

    public static void lostInLevel(String reason, String coinType, long lost, long total, String levelId) {
        DCAgent.report("DCCoin.lostInLevel", reason, coinType, lost, total, levelId);
    }
}
