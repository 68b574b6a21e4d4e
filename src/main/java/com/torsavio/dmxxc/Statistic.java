/*
 * Turns game statistic events into DataEye calls; AppActivity.doStatistic and loginSdkByKey are
 * the callers. gameStatistic dispatches on type to one handler per category, and each handler
 * switches on subType. The generic parameter slots are renamed inside each handler to mean item
 * IDs, currency amounts, reasons or level IDs. Types 1 and 3 do nothing, and an unknown type is
 * only logged.
 */
package com.torsavio.dmxxc;

import android.app.Activity;
import android.util.Log;

import com.dataeye.DCAccount;
import com.dataeye.DCCoin;
import com.dataeye.DCItem;
import com.dataeye.DCVirtualCurrency;
import com.dataeye.plugin.DCLevels;

public class Statistic {

    public Statistic(Activity context) {
        _context = context;
    }

    private Activity _context = null;

    /**
     * 分类 type: 接口类型--1：登陆，2：关卡，3：任务，4：道具
     * subtype：接口子类型，1：开始、失败、成功，2：获得，3：花费
     */
    public static final int TYPE_LOGIN = 1;
    /**
     * This equals Constant.STATISTIC_TYPE_GAME. The switch below mixes both sets of constants, so
     * all case values (1 to 7) must stay distinct, or it will not compile.
     */
    public static final int TYPE_PASS = 2;
    public static final int TYPE_TASK = 3;

    public void gameStatistic(int type, int subType, int paramsInt, String paramsStr,
            int paramsInt1, String paramsStr1, int paramsInt2, String paramsStr2, int paramsInt3,
            String paramsStr3) {
        // Example: type 4 with subType 1 goes to propsStatistic, which calls DCItem.buy with
        // paramsInt as the item ID.
        switch (type) {
            case TYPE_LOGIN:
                break;
            case TYPE_PASS:
                // Only the in-level handler receives paramsInt3 and paramsStr3; the others get the
                // first seven slots.
                gameInnerStatistic(subType, paramsInt, paramsStr, paramsInt1, paramsStr1,
                        paramsInt2, paramsStr2);
                break;
            case TYPE_TASK:
                break;
            case Constant.STATISTIC_TYPE_PROPS:
                propsStatistic(subType, paramsInt, paramsStr, paramsInt1, paramsStr1, paramsInt2,
                        paramsStr2);
                break;
            case Constant.STATISTIC_TYPE_MONEY:
                MoneyStatistic(subType, paramsInt, paramsStr, paramsInt1, paramsStr1, paramsInt2,
                        paramsStr2);
                break;
            case Constant.STATISTIC_TYPE_CURRENCY:
                CurrencyStatistic(subType, paramsInt, paramsStr, paramsInt1, paramsStr1,
                        paramsInt2, paramsStr2);
                break;
            case Constant.STATISTIC_TYPE_INNERPASS:
                InnerPassStatistic(subType, paramsInt, paramsStr, paramsInt1, paramsStr1,
                        paramsInt2, paramsStr2, paramsInt3, paramsStr3);
                break;
            default:
                MarsLog.i("统计接口类别不符");
                break;
        }
    }

    // 登陆
    public void LoginStatistic(String key, int Lvl, int CountType) {
        // Logs in with the key as account ID, account type 1 and the given level, plus a fixed
        // tag; CountType is not read.
        DCAccount.login(key);
        DCAccount.setAccountType(1);
        DCAccount.setLevel(Lvl);
        DCAccount.addTag("内部", "十六月");
    }

    // 关卡统计
    public void gameInnerStatistic(int subType, int paramsInt, String paramsStr, int paramsInt1,
            String paramsStr1, int paramsInt2, String paramsStr2) {
        // All three branches turn paramsInt into a level ID the same way, for example 12 becomes
        // "12", so begin, fail and complete refer to the same level.
        switch (subType) {
            case Constant.STATISTIC_GAME_PASS_BEGIN:
                MarsLog.i("通关开始 lvl:" + paramsInt);
                DCLevels.begin("" + paramsInt);
                break;
            case Constant.STATISTIC_GAME_PASS_FAILED:
                MarsLog.i("通关成功失败:" + paramsInt + "==原因：" + paramsStr);
                DCLevels.fail("" + paramsInt, paramsStr);
                break;
            case Constant.STATISTIC_GAME_PASS_COMPLETE:
                MarsLog.i("通关成功 lvl:" + paramsInt);
                DCLevels.complete("" + paramsInt);
                break;
            default:
                MarsLog.i("统计接口子类别不符");
                break;
        }
    }

    // 道具统计
    public void propsStatistic(int subType, int propID, String propType, int propNum,
            String currencyType, int currencyNum, String SceneType) {
        switch (subType) {
            // 购买事件
            case Constant.STATISTIC_PROPS_BUY:
                // Note the order: the amount comes before the currency type in DCItem.buy, the
                // reverse of this method's parameters.
                DCItem.buy("" + propID, propType, propNum, currencyNum, currencyType, SceneType);
                break;
            // 获得事件
            case Constant.STATISTIC_PROPS_GET:
                DCItem.get("" + propID, propType, propNum, SceneType);
                break;
            // 消耗事件
            case Constant.STATISTIC_PROPS_CONSUME:

                DCItem.consume("" + propID, propType, propNum, SceneType);
                break;
            default:
                Log.i(MarsLog.tag, "统计接口子类别不符");
                break;
        }
    }

    // 货币统计
    public void MoneyStatistic(int subType, int coinNum, String coinType, int changeNum,
            String reason, int afterNum, String SceneType) {
        // SET uses coinNum as the balance. GAIN and LOST instead use changeNum, afterNum and
        // reason, and ignore coinNum.
        switch (subType) {
            // 货币初始化事件
            case Constant.STATISTIC_MONEY_SET:
                MarsLog.i("虚拟币存量:" + coinType + "=" + coinNum);
                DCCoin.setCoinNum(coinNum, coinType);
                break;
            // 货币获得事件
            case Constant.STATISTIC_MONEY_GAIN:
                MarsLog.i("获取虚拟币:" + coinType + "=" + changeNum);
                DCCoin.gain(reason, coinType, changeNum, afterNum);
                break;
            // 货币消耗事件
            case Constant.STATISTIC_MONEY_LOST:
                MarsLog.i("使用虚拟币:" + coinType + "=" + changeNum);
                DCCoin.lost(reason, coinType, changeNum, afterNum);
                break;
            default:
                Log.i(MarsLog.tag, "统计接口子类别不符");
                break;
        }
    }

    // 充值统计
    public void CurrencyStatistic(int subType, int currencyAmount, String orderId, int currencyType,
            String iapId, int paramsInt2, String paymentType) {

        // Records the payment with the currency fixed as "CNY" whatever subType, currencyType or
        // paramsInt2 hold.
        DCVirtualCurrency.paymentSuccess(orderId, iapId, currencyAmount, "CNY", paymentType);
    }

    // 关卡内道具统计
    public void InnerPassStatistic(int subType, int itemID, String itemType, int currencyAmount,
            String consumePoint, int itemCnt, String levelId, int vituralCurrency,
            String currencyType) {
        // Example: doStatistic(7, 3, 101, "gem", 0, "chest", 2, "L5", ...) gives
        // DCItem.getInLevel("101", "gem", 2, "chest", "L5").
        switch (subType) {
            case Constant.STATISTIC_INNERPASS_paymentSuccess:
                // 充值事件
                MarsLog.i("关卡内购买成功");
                // Empty strings fill the iap ID and payment type; only the amount and level ID
                // come from the caller.
                DCVirtualCurrency.paymentSuccessInLevel("" + itemID, "", currencyAmount, "CNY", "",
                        levelId);
                break;

            // 关卡内购事件
            case Constant.STATISTIC_INNERPASS_buyInLevel:
                DCItem.buyInLevel("" + itemID, itemType, itemCnt, vituralCurrency, currencyType,
                        consumePoint, levelId);
                break;

            // 关卡内获得事件
            case Constant.STATISTIC_INNERPASS_getInLevel:
                DCItem.getInLevel("" + itemID, itemType, itemCnt, consumePoint, levelId);
                break;

            // 关卡内消耗事件
            case Constant.STATISTIC_INNERPASS_consumeInLevel:
                DCItem.consumeInLevel("" + itemID, itemType, itemCnt, consumePoint, levelId);
                break;

            // 关卡内获取虚拟货币
            case Constant.STATISTIC_INNERPASS_gainInLevel:
                // vituralCurrency supplies the amount and itemCnt fills the next numeric slot, as
                // in the lost case below.
                DCCoin.gainInLevel(consumePoint, currencyType, vituralCurrency, itemCnt, levelId);
                break;

            // 关卡内消耗虚拟货币
            case Constant.STATISTIC_INNERPASS_lostInLevel:
                DCCoin.lostInLevel(consumePoint, currencyType, vituralCurrency, itemCnt, levelId);
                break;
            // Unknown subTypes are dropped silently here, while the other handlers log them.
            default:
                break;
        }
    }

    /**
     * gameStatistic never calls this: its TYPE_TASK case only breaks.
     */
    public void taskStatistic(int subType, int paramsInt, String paramsString, int paramsInt1,
            String paramsString1, int paramsInt2, String paramsString2) {
    }

}
