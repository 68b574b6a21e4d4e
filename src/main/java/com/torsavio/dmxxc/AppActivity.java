/*
 * Cocos2d-x activity that serves as the Java side of a Lua bridge. onCreate fills static fields
 * such as _context, IMEI, versionName, statistic, payListener and reStartIntent, and the static
 * methods called from Lua read them, so those methods work only after onCreate has run. A payment
 * stores its Lua callback id in payId and starts EgamePay on the UI thread. payListener then posts
 * the outcome back to the GL thread, calls that Lua function with a result string and releases it.
 * Analytics go to DCAgent, StatisticsMars and Statistic, and the accelerometer is listened to only
 * between onResume and onPause.
 */
package com.torsavio.dmxxc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.paysdk.EgameExitListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.torsavio.api.StatisticsMars;
import com.torsavio.dmxxc.egame.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity implements
        SensorEventListener {

    private static native boolean nativeIsLandScape();

    private static native boolean nativeIsDebug();

    /**
     * Returned to Lua unchanged by getOperationType.
     */
    static final String OPERATION_TYPE = "ct";
    /**
     * Returned to Lua unchanged by getPackageType.
     */
    static final String PACKAGE_TYPE = "ct";

    /**
     * Holds this default until onCreate overwrites it with the Wi-Fi address from
     * getHostIpAddress.
     */
    static String hostIPAdress = "0.0.0.0";
    static String IMEI = "";
    static String versionName = "1.0.0.0";
    /**
     * Fallback stored in IMEI when TelephonyManager returns no subscriber ID.
     */
    static String READY_IMEI = "123456789123456";

    static NotificationManager notificationManager;
    static InputMethodManager imm = null;
    /**
     * Set in onCreate; every static bridge method dereferences it, so calling one earlier throws a
     * NullPointerException.
     */
    static Activity _context = null;
    static EgamePayListener payListener = null;
    static Statistic statistic = null;

    SensorManager sensorManager = null;
    Sensor mAccelerometer;
    Vibrator vibrator = null;

    /**
     * Only one pending payment callback is held: each payRMBASYC call overwrites it, so the
     * listener answers whichever Lua function was registered last.
     */
    static int payId = 1;
    /**
     * Launch intent for this package, built in initSDK and started by restartApplication.
     */
    static Intent reStartIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides any manifest orientation with portrait that may flip upside down with the
        // sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        hostIPAdress = getHostIpAddress();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The field named IMEI receives the subscriber ID, or READY_IMEI when that is null;
        // getIMEI returns whichever was stored.
        IMEI = (tm.getSubscriberId() != null) ? tm.getSubscriberId() : READY_IMEI;
        imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        _context = this;
        // Needs the activity; loginSdkByKey and doStatistic use this instance afterwards.
        statistic = new Statistic(this);

        try {
            versionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after _context is assigned, because StatisticsMars.init and the payListener
        // callbacks read _context.
        initSDK();

    }

    private void initSDK() {
        // 传感器管理器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 设置类型为加速传感器
        mAccelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 振动器
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Captured once here so restartApplication can relaunch the app without querying the
        // package manager again.
        reStartIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());

        // 游戏数据统计
        DCAgent.setReportMode(2);
        DCAgent.setDebugMode(true); // 设置Debug信息输出
        // Uses the app and channel IDs from Constant.
        DCAgent.initConfig(this, Constant.DATA_EYE_APPID, Constant.DATA_EYE_CHANNELID);
        StatisticsMars.init(_context);

        // Initialised before payListener is built and before any payRMBASYC call can reach
        // EgamePay.pay.
        EgamePay.init(this);

        // Maps payment outcomes to strings for Lua: "1" for success, "0" for failure, "-2" for
        // cancel. Each one hops to the GL thread with runOnGLThread, because Cocos2dxLuaJavaBridge
        // calls run on the thread that owns the Lua state.
        payListener = new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> arg0) {
                ((Cocos2dxActivity) _context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        MarsLog.i(MarsLog.tag, "支付成功");
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payId, "1");
                        // Releasing after the call frees the Lua function reference. Each callback
                        // id is used once, and a later payment must register a new one.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(payId);

                    }
                });
            }


            @Override
            public void payFailed(Map arg0, int arg1) {
                ((Cocos2dxActivity) _context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payId, "0");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(payId);
                    }
                });
            }

            @Override
            public void payCancel(Map<String, String> arg0) {
                ((Cocos2dxActivity) _context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payId, "-2");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(payId);
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so sensor events arrive only while the activity
        // is in the foreground.
        sensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        StatisticsMars.onResume(_context);
        DCAgent.onResume (this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsMars.onPause(_context);
        DCAgent.onPause (this);
        // Unregisters after the analytics pause calls, so onSensorChanged stops once the activity
        // is paused.
        sensorManager.unregisterListener(this);
    }

    /**
     * Returns true only for an active Wi-Fi or Ethernet connection, so mobile data gives false.
     * TYPE_ETHERNET is read by reflection. If the field does not exist, NoSuchFieldException is
     * swallowed and only Wi-Fi counts.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            List<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                Field connectivityManagerField = ConnectivityManager.class
                        .getDeclaredField("TYPE_ETHERNET");
                networkTypes
                        .add(connectivityManagerField.getInt(null /* static field */));
            } catch (NoSuchFieldException nsfe) {

            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }

            // A null networkInfo means there is no active network, so the method falls through to
            // false.
            if (networkInfo != null
                    && networkTypes.contains(networkInfo.getType())) {
                return true;
            }

        }

        return false;
    }

    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipStr = (ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "."
                + ((ip >>>= 8) & 0xFF) + "." + ((ip >>> 8) & 0xFF);
        return ipStr;
    }

    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

    /**
     * The int argument is not read; it returns the value cached in onCreate.
     */
    public static String getIMEI(int i) {
        return IMEI;
    }

    public static String getVersionName(int i) {
        return versionName;
    }

    // 支付
    public static void payRMBASYC(final String payCode, final String payName, final int payNum, final int callBackId) {
        // payId is set before the runnable is posted, so the listener sees this call's callback
        // id.
        payId = callBackId;
        MarsLog.i(MarsLog.tag, "payInfo===>" + payCode + "---" + payName + "---" + payNum);
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Records the order with the pay code as order id and payNum as amount before the
                // payment UI opens.
                StatisticsMars.order(_context, payCode, payNum, "CNY", "ct");
                HashMap<String, String> payParams = new HashMap<String, String>();
                payParams.put("toolsAlias", String.valueOf(payCode));
                payParams.put("priority", "sms");//优先使用运营商计费渠道（sms）
                EgamePay.pay(_context, payParams, payListener);
            }
        });
    }
    // 获取第三方平台登陆key
    public static void getPlatomKey(int callBackId) {
        MarsLog.i(MarsLog.tag, "获取第三方平台登陆key");
        // Runs on the caller's thread and answers synchronously with a fixed string, then releases
        // the callback id.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackId,
                "android25896412");
        //不能忘
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackId);
    }

    // 推送
    public static void PushNotification(String Title, String content, int id) {

        // Tapping the notification opens AppActivity. Posting again with the same id replaces the
        // earlier notification instead of adding another.
        int icon = R.drawable.icon;
        CharSequence tickerText = "";// 状态栏显示的通知文本提示
        long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
        Notification notification = new Notification(icon, tickerText, when);
        notification.defaults |= Notification.DEFAULT_LIGHTS; // 闪烁

        notification.defaults |= Notification.DEFAULT_VIBRATE; // 振动

        // Plain assignment replaces any earlier flags; auto-cancel removes the notification when
        // it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        CharSequence contentTitle = Title;// 通知栏标题
        CharSequence contentText = content;// 通知栏内容

        Intent notificationIntent = new Intent(_context, AppActivity.class);
        // Request code 0 and flags 0, so every notification reuses the same PendingIntent to
        // AppActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
                notificationIntent, 0);

        notification.setLatestEventInfo(_context, contentTitle, contentText,
                contentIntent);

        notificationManager.notify(id, notification);
    }

    /**
     * Always "1", whatever the argument.
     */
    public static String getIsMusicOn(int i) {
        return "1";
    }

    // 登陆loginSdkByKey
    public static void loginSdkByKey(final String key, final int Lvl, int CountType) {
        MarsLog.i(MarsLog.tag, "do login==>" + key + "===" + Lvl);
        // Depends on statistic having been created in onCreate.
        statistic.LoginStatistic(key, Lvl, CountType);
    }

    // 统计
    public static void doStatistic(
            final int type, final int subType, final int paramsInt, final String paramsString, final int paramsInt1,
            final String paramsString1, final int paramsInt2, final String paramsString2, final int paramsInt3, final String paramsString3) {
        // Forwards all ten slots unchanged; Statistic.gameStatistic decides what each one means
        // for the given type.
        statistic.gameStatistic(type, subType, paramsInt, paramsString, paramsInt1, paramsString1, paramsInt2,
                paramsString2, paramsInt3, paramsString3);
    }

    public static void isNeedKTP(int callBackId) {
    }
    // 平台
    public static String goSNS() {
        return "";
    }

    // 分享
    public static void shareGame(final int Type) {



        // Type is not read. ShareSDK is initialised on every call, and the same fixed title, text
        // and links are shown each time.
        ShareSDK.initSDK(_context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // url是分享链接
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite("倒霉熊奇幻之旅");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(_context);


    }

    /**
     *  退出
     */
    public static String exitGameInJava(int callBackId) {
        // Returns "" at once; the exit dialog appears later on the UI thread. Confirming logs out
        // of DCAccount, reports the exit and ends the process, while cancelling does nothing.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.exit(_context, new EgameExitListener(){
                    @Override
                    public void exit(){
                        //退出游戏逻辑
                        DCAccount.logout();
                        DCAgent.onKillProcessOrExit ();
                        System.exit(0);
                    }
                    @Override
                    public void cancel(){
                        //游戏退出取消逻辑
                    }
                });
            }
        });

        return "";
    }

    // 切换输入法
    public static void changeIME() {
        // Shows the soft keyboard if hidden, or hides it if shown.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }


    // 传感器

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Shake detection: a reading above 19 m/s² on any axis, about twice gravity, counts as a
     * shake. The result is only logged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            if ((Math.abs(values[0]) > 19 || Math.abs(values[1]) > 19 || Math
                    .abs(values[2]) > 19)) {
                Log.i(MarsLog.tag, "摇一摇");
            }
        }
    }


    public static String getPackageType(int callBackId) {

        return PACKAGE_TYPE;
    }

    public static void moreGame() {
        // EgamePay.moreGame runs on the UI thread because this method can be called from the GL
        // thread.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.moreGame(_context);
            }
        });
    }


    public static void onGuide(int step) {
        StatisticsMars.onGuide(step);
    }


    /**
     * 重启
     */
    public static String restartApplication(int callbackId) {
        // With CLEAR_TOP the launch activity starts fresh. The process is then killed, so the
        // return statement is only reached if System.exit does not terminate.
        reStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        _context.startActivity(reStartIntent);
        // Logout and the exit report come before System.exit so they are sent while the process is
        // still alive.
        DCAccount.logout();
        DCAgent.onKillProcessOrExit ();
        System.exit(0);
        return "";
    }

    public static String getOperationType(int callbackId) {

        return OPERATION_TYPE;
    }

    public static String log2Java(String message) {
        // Prepending "" turns a null message into the text "null".
        MarsLog.i("" + message);

        return "";
    }
}
