package com.dataeye;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the DataEye analytics SDK, a service that is not rebuilt here: each call of it
 * (DCAgent, DCAccount, DCCoin, DCItem, DCVirtualCurrency, plugin.DCLevels) logs the event and
 * its values under the tag DataEye, so that a run shows what would be reported.
 */
public class DCAgent {

    public static final String TAG = "DataEye";

    public static void report(String event, Object... values) {
        Log.i(TAG, event + " " + Arrays.toString(values));
    }

    public static void setReportMode(int mode) {
        report("DCAgent.setReportMode", mode);
    }

    public static void setDebugMode(boolean debug) {
        report("DCAgent.setDebugMode", debug);
    }

    public static void initConfig(Context context, String appId, String channelId) {
        report("DCAgent.initConfig", appId, channelId);
    }

    public static void onResume(Context context) {
        report("DCAgent.onResume");
    }

    public static void onPause(Context context) {
        report("DCAgent.onPause");
    }

    public static void onKillProcessOrExit() {
        report("DCAgent.onKillProcessOrExit");
    }
}
