package com.dataeye;

/** Stand-in for DataEye's item events; see DCAgent. */
public class DCItem {

    public static void buy(String itemId, String itemType, int itemCount, long virtualCurrency,
            String currencyType, String consumePoint) {
        DCAgent.report("DCItem.buy", itemId, itemType, itemCount, virtualCurrency, currencyType, consumePoint);
    }

    public static void get(String itemId, String itemType, int itemCount, String reason) {
        DCAgent.report("DCItem.get", itemId, itemType, itemCount, reason);
    }

    public static void consume(String itemId, String itemType, int itemCount, String reason) {
        DCAgent.report("DCItem.consume", itemId, itemType, itemCount, reason);
    }

    public static void buyInLevel(String itemId, String itemType, int itemCount, long virtualCurrency,
            String currencyType, String consumePoint, String levelId) {
        DCAgent.report("DCItem.buyInLevel", itemId, itemType, itemCount, virtualCurrency, currencyType,
                consumePoint, levelId);
    }

    public static void getInLevel(String itemId, String itemType, int itemCount, String reason, String levelId) {
        DCAgent.report("DCItem.getInLevel", itemId, itemType, itemCount, reason, levelId);
    }

    public static void consumeInLevel(String itemId, String itemType, int itemCount, String reason, String levelId) {
        DCAgent.report("DCItem.consumeInLevel", itemId, itemType, itemCount, reason, levelId);
    }
}
