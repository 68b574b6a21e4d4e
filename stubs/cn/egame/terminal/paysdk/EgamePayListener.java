package cn.egame.terminal.paysdk;

import java.util.Map;

/**
 * Stand-in for the Egame pay SDK's pay listener: the answer to one EgamePay.pay.
 */
public interface EgamePayListener {

    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorCode);

    void payCancel(Map<String, String> params);
}
