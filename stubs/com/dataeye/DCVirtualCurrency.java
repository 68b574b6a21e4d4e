package com.dataeye;

/** Stand-in for DataEye's payment events; see DCAgent. */
public class DCVirtualCurrency {

    public static void paymentSuccess(String orderId, String iapId, double currencyAmount,
            String currencyType, String paymentType) {
        DCAgent.report("DCVirtualCurrency.paymentSuccess", orderId, iapId, currencyAmount, currencyType, paymentType);
    }

    public static void paymentSuccessInLevel(String orderId, String iapId, double currencyAmount,
            String currencyType, String paymentType, String levelId) {
        DCAgent.report("DCVirtualCurrency.paymentSuccessInLevel", orderId, iapId, currencyAmount, currencyType,
                paymentType, levelId);
    }
}
