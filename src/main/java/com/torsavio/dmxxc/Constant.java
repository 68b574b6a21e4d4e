package com.torsavio.dmxxc;

/**
 * Shared keys and numeric codes; the statistic codes must match the values sent from Lua.
 */
public class Constant {

    static final String KY_APP_KEY = "YOUR_KY_APP_KEY";
    static final String KY_APP_SECRET = "YOUR_KY_APP_SECRET";

    static final String DATA_EYE_APPID = "YOUR_DATAEYE_APP_ID";
    static final String DATA_EYE_CHANNELID = "test";

    /**
     * The enum is not used by the switch in Statistic, which compares the int constants below.
     */
    public static enum StaticticType {
        STATISTIC_TYPE_LOGIN, STATISTIC_TYPE_GAME, STATISTIC_TYPE_TASK, STATISTIC_TYPE_PROPS;
    }

    /**
     * Type codes that Statistic.gameStatistic switches on; 2 and 3 are also the values of
     * Statistic.TYPE_PASS and TYPE_TASK.
     */
    public static final int STATISTIC_TYPE_LOGIN = 1;
    public static final int STATISTIC_TYPE_GAME = 2;
    public static final int STATISTIC_TYPE_TASK = 3;
    public static final int STATISTIC_TYPE_PROPS = 4;
    public static final int STATISTIC_TYPE_MONEY = 5;
    public static final int STATISTIC_TYPE_CURRENCY = 6;
    public static final int STATISTIC_TYPE_INNERPASS = 7;

    /**
     * Subtype codes follow the order of each switch in Statistic, starting at 1.
     */
    public static final int STATISTIC_GAME_PASS_BEGIN = 1;
    public static final int STATISTIC_GAME_PASS_FAILED = 2;
    public static final int STATISTIC_GAME_PASS_COMPLETE = 3;

    public static final int STATISTIC_PROPS_BUY = 1;
    public static final int STATISTIC_PROPS_GET = 2;
    public static final int STATISTIC_PROPS_CONSUME = 3;

    public static final int STATISTIC_MONEY_SET = 1;
    public static final int STATISTIC_MONEY_GAIN = 2;
    public static final int STATISTIC_MONEY_LOST = 3;

    /**
     * subtype 1:the item of inner pass payment success
     * subtype 2: the item of inner pass is buy by inner money
     * subtype 3: get item in one level
     * subtype 4: consume item in one level
     * subtype 5: gain money in one level
     * subtype 6: lost money in one level
     */
    public static final int STATISTIC_INNERPASS_paymentSuccess = 1;
    /**
     * Codes 1 to 6 match the cases in Statistic.InnerPassStatistic.
     */
    public static final int STATISTIC_INNERPASS_buyInLevel = 2;
    public static final int STATISTIC_INNERPASS_getInLevel = 3;
    public static final int STATISTIC_INNERPASS_consumeInLevel = 4;
    public static final int STATISTIC_INNERPASS_gainInLevel = 5;
    public static final int STATISTIC_INNERPASS_lostInLevel = 6;
}
