/*
 * Starts AppActivity under Robolectric against an UploadServer in mode 2 and calls its static
 * entry points as the game's Lua side would. Each check reads the outcome from Robolectric's
 * shadows (sensors, notifications, started intents, dialogs, keyboard) or from log lines that the
 * pay SDK, the analytics SDK and the Lua bridge write under their own tags. startApp waits between
 * create and start/resume, so the register answer is stored before the activity resumes. stopApp
 * pauses, joins pending uploads and stops the server. Calls that end the process run inside
 * assertExits, which turns System.exit into an exception.
 */
package com.torsavio.dmxxc;

import static com.torsavio.TestSupport.logged;
import static com.torsavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.torsavio.TestSupport;
import com.torsavio.dmxxc.egame.R;
import com.torsavio.utils.LocalData;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import talking.UploadServer;

/** The app's jobs, called as the game's Lua calls them after Android (here Robolectric) has started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private UploadServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Kept so tests can look up the accelerometer and check whether the activity is still
     * registered as its listener.
     */
    private SensorManager sensorManager;

    @Before
    public void startApp() throws Exception {
        // upload mode 2: nothing is uploaded at once, so no answer of this test lands in the next one
        server = TestSupport.startServer(2, 30, true);
        Context app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer the activity would have no sensor to listen to, and the
        // listener checks would fail.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Only create here; start and resume follow once registration has arrived.
        controller = Robolectric.buildActivity(AppActivity.class).create();
        // the register answer is stored before the activity goes on, so no two writers share marsdata
        waitFor("registered", 5000, () -> !server.uploads.isEmpty());
        activity = controller.start().resume().get();
    }

    @After
    public void stopApp() throws InterruptedException {
        // Pausing also unregisters the sensor listener and ends the session before pending uploads
        // are joined.
        controller.pause();
        TestSupport.settleUploads();
        server.stop();
    }

    @Test
    public void startSetsUpTheHostAndItsSdks() throws Exception {
        // _context holds the running activity, which the static entry points use.
        assertSame(activity, AppActivity._context);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());
        assertEquals(AppActivity.READY_IMEI, AppActivity.getIMEI(0));
        assertEquals("1.0.0", AppActivity.getVersionName(0));
        assertEquals(AppActivity.class.getName(), AppActivity.reStartIntent.getComponent().getClassName());
        assertTrue(logged("DataEye", "DCAgent.initConfig [" + Constant.DATA_EYE_APPID));
        assertTrue(logged("EgamePay", "init"));
        assertNotNull(AppActivity.payListener);
        assertEquals("dmxxc", LocalData.getMA_APPID());
        assertFalse(LocalData.getMuid().isEmpty());
        assertTrue(shadowOf(sensorManager).hasListener(activity));
        assertTrue(logged("DataEye", "DCAgent.onResume"));
        // onResume has opened a session whose loginTime is stored.
        assertTrue(LocalData.getTempLoginTimes().getJSONObject(0).getLong("loginTime") > 0);

        // Pause and resume again, so the pause in stopApp still finds a resumed activity.
        controller.pause();
        assertFalse(shadowOf(sensorManager).hasListener(activity));
        assertTrue(logged("DataEye", "DCAgent.onPause"));
        controller.resume();
    }

    @Test
    public void answersForLua() {
        assertEquals("1", AppActivity.getIsMusicOn(0));
        assertEquals("ct", AppActivity.getPackageType(0));
        assertEquals("ct", AppActivity.getOperationType(0));
        assertEquals("", AppActivity.goSNS());
        assertEquals("", AppActivity.log2Java("from lua"));
        assertTrue(logged(MarsLog.tag, "from lua"));
    }

    @Test
    public void payStoresTheOrderAndAnswersLua() {
        // Pay failure is the default answer: the order is stored first, the pay SDK gets the alias
        // and sms priority, and Lua function 7 gets "0" and is released.
        AppActivity.payRMBASYC("gem6", "宝石", 6, 7);
        assertTrue(LocalData.getOrders().toString().contains("\"orderId\":\"gem6\""));
        assertTrue(logged("EgamePay", "toolsAlias=gem6"));
        assertTrue(logged("EgamePay", "priority=sms"));
        assertTrue(logged("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString 7 0"));
        assertTrue(logged("Cocos2dxLuaJavaBridge", "releaseLuaFunction 7"));

        // answerNextPay affects one pay only: success gives "1" to function 8, and the cancel
        // after it gives "-2" to function 9.
        EgamePay.answerNextPay(EgamePay.PAY_SUCCESS);
        AppActivity.payRMBASYC("gem6", "宝石", 6, 8);
        assertTrue(logged("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString 8 1"));

        EgamePay.answerNextPay(EgamePay.PAY_CANCEL);
        AppActivity.payRMBASYC("gem6", "宝石", 6, 9);
        assertTrue(logged("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString 9 -2"));
        assertTrue(logged("Cocos2dxLuaJavaBridge", "releaseLuaFunction 9"));
    }

    @Test
    public void platformKeyIsHandedToLuaAndReleased() {
        // The key is handed to Lua function 4, which is then released, as with pay callbacks.
        AppActivity.getPlatomKey(4);
        assertTrue(logged("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString 4 android25896412"));
        assertTrue(logged("Cocos2dxLuaJavaBridge", "releaseLuaFunction 4"));
    }

    @Test
    public void notificationOpensTheAppAndTheSameIdReplaces() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AppActivity.PushNotification("体力已满", "快来玩", 5);
        // The same id 5 replaces the first notification, so one is left, showing the second text.
        AppActivity.PushNotification("体力已满", "再来一局", 5);

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("体力已满", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("再来一局", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens AppActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void guideStepIsStored() {
        AppActivity.onGuide(3);
        assertTrue(LocalData.getGuides().toString().contains("\"step\":3"));
    }

    @Test
    public void shareHandsTheTextToTheChooser() {
        AppActivity.shareGame(1);
        // The share text goes through the system chooser, with the SEND intent inside
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我是分享文本"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://sharesdk.cn"));
    }

    @Test
    public void exitAsksAndCancelKeepsTheGame() {
        AppActivity.exitGameInJava(0);
        // The negative button cancels: the activity keeps running and no account logout is logged.
        answerExitDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertFalse(logged("DataEye", "DCAccount.logout"));

        AppActivity.exitGameInJava(0);
        // The positive button logs out, reports the exit and ends the process with status 0.
        assertExits(() -> answerExitDialog(AlertDialog.BUTTON_POSITIVE));
        assertTrue(logged("DataEye", "DCAccount.logout"));
        assertTrue(logged("DataEye", "DCAgent.onKillProcessOrExit"));
    }

    @Test
    public void moreGameAsksThePaySdk() {
        AppActivity.moreGame();
        assertTrue(logged("EgamePay", "moreGame"));
    }

    @Test
    public void restartLaunchesTheAppAndEndsTheProcess() {
        // Restart first launches AppActivity with FLAG_ACTIVITY_CLEAR_TOP and then exits with
        // status 0; the launch is read from the shadow after the exit is caught.
        assertExits(() -> AppActivity.restartApplication(0));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(logged("DataEye", "DCAccount.logout"));
        assertTrue(logged("DataEye", "DCAgent.onKillProcessOrExit"));
    }

    @Test
    public void changeImeTogglesTheKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Compared with the state before the call, so the test holds whichever way the keyboard
        // starts.
        boolean before = shadowOf(imm).isSoftInputVisible();
        AppActivity.changeIME();
        assertEquals(!before, shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void shakeIsLoggedAbove19OnAnyAxis() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 18.9 on y stays under the threshold, so nothing is logged.
        activity.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 18.9f, 9.8f}).build());
        assertFalse(logged(MarsLog.tag, "摇一摇"));
        // -19.5 on z counts, so the sign does not matter, only the size.
        activity.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, -19.5f}).build());
        assertTrue(logged(MarsLog.tag, "摇一摇"));
    }

    @Test
    public void loginIsReportedToDataEye() {
        AppActivity.loginSdkByKey("player", 3, 1);
        assertTrue(logged(MarsLog.tag, "do login==>player===3"));
        assertTrue(logged("DataEye", "DCAccount.login [player]"));
        assertTrue(logged("DataEye", "DCAccount.setLevel [3]"));
    }

    @Test
    public void gameStatisticsAreRoutedByTypeAndSubtype() {
        AppActivity.doStatistic(2, 1, 5, "", 0, "", 0, "", 0, "");
        AppActivity.doStatistic(2, 2, 5, "timeout", 0, "", 0, "", 0, "");
        // Arguments are reordered for the analytics SDK: (11, "potion", 2, "gold", 30, "shop")
        // becomes buy [11, potion, 2, 30, gold, shop].
        AppActivity.doStatistic(4, 1, 11, "potion", 2, "gold", 30, "shop", 0, "");
        // Coin gain takes the second string first: [reward, gold, 20, 120]; the 100 does not show
        // up in this log line.
        AppActivity.doStatistic(5, 2, 100, "gold", 20, "reward", 120, "", 0, "");
        AppActivity.doStatistic(7, 4, 12, "bomb", 0, "boss", 1, "level5", 0, "");
        assertTrue(logged("DataEye", "DCLevels.begin [5]"));
        assertTrue(logged("DataEye", "DCLevels.fail [5, timeout]"));
        assertTrue(logged("DataEye", "DCItem.buy [11, potion, 2, 30, gold, shop]"));
        assertTrue(logged("DataEye", "DCCoin.gain [reward, gold, 20, 120]"));
        assertTrue(logged("DataEye", "DCItem.consumeInLevel [12, bomb, 1, boss, level5]"));
    }

    @Test
    public void unknownStatisticTypeIsLogged() {
        // Type 9 matches no branch, so only the mismatch message is logged.
        AppActivity.doStatistic(9, 1, 0, "", 0, "", 0, "", 0, "");
        assertTrue(logged(MarsLog.tag, "统计接口类别不符"));
    }

    private static void answerExitDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click posts its work to the main looper, and idling runs it before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a job that ends the process, stopped at System.exit. */
    private static void assertExits(Runnable job) {
        // Allows every permission except exit, so Robolectric keeps working while System.exit
        // turns into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
            // fail throws AssertionError, which the catch below lets through, so a job that
            // returns normally fails the test.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in every case, so later tests can call System.exit as usual.
            System.setSecurityManager(null);
        }
    }
}
