package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Replacement for ShareSDK's entry point: sharing here goes through Android's own share chooser
 * (see OnekeyShare), so there is no platform to set up and init only logs.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "initSDK " + context.getPackageName());
    }
}
