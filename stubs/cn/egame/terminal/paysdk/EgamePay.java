package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Egame pay SDK, a billing service that is not rebuilt here. Nothing is ever
 * paid: pay answers payFailed, unless a test's own call to answerNextPay sets the next answer.
 * exit asks the player in a dialog; init and moreGame only log.
 */
public class EgamePay {

    static final String TAG = "EgamePay";

    public static final int PAY_FAILED = 0;
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL = 2;

    private static int nextAnswer = PAY_FAILED;

    /** For tests only: the answer of the next pay, after which it is unpaid again. */
    public static void answerNextPay(int answer) {
        nextAnswer = answer;
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity.getPackageName());
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.i(TAG, "pay " + params);
        int answer = nextAnswer;
        nextAnswer = PAY_FAILED;
        if (answer == PAY_SUCCESS) {
            listener.paySuccess(params);
        } else if (answer == PAY_CANCEL) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, -1);
        }
    }

    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }

    public static void moreGame(Activity activity) {
        Log.i(TAG, "moreGame");
    }
}
