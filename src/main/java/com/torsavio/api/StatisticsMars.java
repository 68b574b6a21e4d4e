/*
 * Static facade that forwards each lifecycle, order and guide-step call to the shared DataManager
 * instance with its arguments unchanged. AppActivity calls init from onCreate, before its onResume
 * and onPause forwarding.
 */
package com.torsavio.api;

import android.content.Context;

import com.torsavio.utils.DataManager;

public class StatisticsMars {


    public static void init(Context context) {
        DataManager.getInstance().init(context);
    }

    public static void onResume(Context context) {
        DataManager.getInstance().onResume(context);
    }

    public static void onPause(Context context) {
        DataManager.getInstance().onPause(context);
    }

    /**
     * AppActivity passes the pay code as orderId and the pay count as money, with "CNY" and "ct".
     */
    public static void order(Context context, String orderId, int money, String currencyType, String paymentType) {
        DataManager.getInstance().order(context, orderId, money, currencyType, paymentType);
    }

    public static void onExit(Context context) {
        DataManager.getInstance().onExit(context);
    }

    public static void onGuide(int step) {
        DataManager.getInstance().onGuide(step);
    }

}
