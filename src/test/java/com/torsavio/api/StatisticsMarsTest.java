/*
 * Runs the statistics entry points against a local UploadServer and checks both the requests it
 * receives and the state that LocalData and the marsdata file keep between calls. Each test first
 * goes through startRegistered, which starts the server and the first init and waits until the
 * register answer has led to an upload. The only exception is the test that starts without a
 * server. Tests then drive onResume, onPause, order, onGuide or upload and wait, with generous
 * timeouts, for answers that arrive on NetUtil threads or from timers. stop pauses and joins
 * pending uploads so that no answer changes the next test's files.
 */
package com.torsavio.api;

import static com.torsavio.TestSupport.data;
import static com.torsavio.TestSupport.rawData;
import static com.torsavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.torsavio.TestSupport;
import com.torsavio.utils.DataManager;
import com.torsavio.utils.LocalData;
import com.torsavio.utils.StatisticsJNI;
import com.torsavio.utils.Utils;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talking.UploadServer;

/** The statistics jobs, started as AppActivity starts them, against the stub upload server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsMarsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null when no server was started, which is why stop checks it.
     */
    private UploadServer server;

    @After
    public void stop() throws InterruptedException {
        // Pausing, then joining the pending uploads, then pausing again means the last pause runs
        // after every answer that was still arriving has been applied.
        StatisticsMars.onPause(app);
        TestSupport.settleUploads();
        StatisticsMars.onPause(app);
        if (server != null) {
            server.stop();
        }
    }

    /** The first start: register, then the answer's login upload. */
    private void startRegistered(int uploadMode, int uploadInterval, boolean encrypt) throws Exception {
        server = TestSupport.startServer(uploadMode, uploadInterval, encrypt);
        StatisticsMars.init(app);
        // The first upload comes only after the register answer has been handled, so a muid is
        // stored once this wait ends.
        waitFor("registered", 5000, () -> !server.uploads.isEmpty());
    }

    private boolean uploaded(String text) {
        // Matches against the whole JSON text of each upload, for example "\"step\":4" inside its
        // data.
        return server.uploads.stream().anyMatch(upload -> upload.toString().contains(text));
    }

    private JSONObject tempLogin() throws JSONException {
        return data(app).getJSONObject("tempLogin");
    }

    /**
     * Rewrites only tempLogin.quitTime. The file is encrypted again with StatisticsJNI, so the
     * next onResume reads it like its own data. Times here are in seconds, as with
     * Utils.getTimestamp() / 1000.
     */
    private void setQuitTime(long quitTime) throws JSONException {
        JSONObject data = data(app);
        data.getJSONObject("tempLogin").put("quitTime", quitTime);
        Utils.writeFileData(app.getFilesDir() + "/marsdata", new StatisticsJNI().encrypt(data.toString()));
    }

    @Test
    public void initRegistersOnceThenUploadsHalfASecondAfterInit() throws Exception {
        startRegistered(2, 30, true);
        // received keeps every request, with the register request first; uploads holds only the
        // later uploads.
        JSONObject register = server.received.get(0).json().getJSONObject("register");
        JSONObject device = register.getJSONObject("deviceInfo");
        JSONObject apk = register.getJSONObject("apkInfo");
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("androidVersion"));
        assertEquals("dmxxc", apk.getString("appid"));
        assertEquals("egame", apk.getString("channelCode"));
        assertEquals("1", apk.getString("versionCode"));

        JSONObject login = server.uploads.get(0);
        assertEquals(login.getString("muid"), LocalData.getMuid());
        assertEquals(login.getString("appCode"), LocalData.getAppCode());
        assertEquals(2, LocalData.getUploadModel());
        assertTrue(login.getJSONObject("data").has("login"));

        // The order is stored before the second init, which must neither register again nor upload
        // at once.
        StatisticsMars.order(app, "gem6", 6, "CNY", "ct");
        StatisticsMars.init(app);
        assertFalse(uploaded("gem6"));
        // The upload is posted to the main looper with a delay, so it leaves only once the looper
        // has run 500 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("uploaded after init", 5000, () -> uploaded("gem6"));
        // Across both inits exactly one request carried register.
        assertEquals(1, server.received.stream().filter(r -> r.json().has("register")).count());
    }

    @Test
    public void firstStartWithoutServerRegistersAtTheNextStart() throws Exception {
        // With no server listening, NetUtil prints the failure and skips the callback, so no muid
        // is stored.
        StatisticsMars.init(app);
        Thread.sleep(500);
        assertEquals("", LocalData.getMuid());

        startRegistered(1, 30, true);
        assertFalse(LocalData.getMuid().isEmpty());
    }

    @Test
    public void sessionsOfMoreThanThirtySecondsAwayAreArchivedAndUploaded() throws Exception {
        startRegistered(1, 30, true);
        StatisticsMars.onResume(app);
        long login = tempLogin().getLong("loginTime");
        assertTrue(login > 0);
        StatisticsMars.onPause(app);
        assertTrue(tempLogin().getLong("quitTime") >= login);

        long now = Utils.getTimestamp() / 1000;
        // A quit 10 s ago is short: the same session goes on with its loginTime, and nothing is
        // archived.
        setQuitTime(now - 10);
        StatisticsMars.onResume(app);
        assertEquals(login, tempLogin().getLong("loginTime"));
        assertFalse(data(app).has("login_datas"));
        StatisticsMars.onPause(app);

        // A quit 31 s ago ends the session: {loginTime, quitTime = now - 31} moves to login_datas,
        // tempLogin's quitTime goes back to 0, and mode 1 uploads the archived session.
        setQuitTime(now - 31);
        StatisticsMars.onResume(app);
        String archived = "{\"loginTime\":" + login + ",\"quitTime\":" + (now - 31) + "}";
        assertEquals("[" + archived + "]", data(app).getJSONArray("login_datas").toString());
        assertEquals(0, tempLogin().getLong("quitTime"));
        waitFor("archived session uploaded", 5000, () -> uploaded(archived));
    }

    @Test
    public void inModeTwoTheTimerUploads() throws Exception {
        // Mode 2 with interval 0, so the timer rather than the call itself sends the guide; 12 s
        // leaves room for the timer's first run.
        startRegistered(2, 0, true);
        StatisticsMars.onGuide(4);
        StatisticsMars.onResume(app);
        waitFor("guide uploaded by the timer", 12000, () -> uploaded("\"step\":4"));
    }

    @Test
    public void ordersAndGuidesAreStoredAndUploadedAtOnceInModeOne() throws Exception {
        startRegistered(1, 30, true);
        StatisticsMars.order(app, "gem6", 6, "CNY", "ct");
        StatisticsMars.onGuide(2);
        // Both items are in LocalData before the uploads arrive.
        assertTrue(LocalData.getOrders().toString().contains("\"orderId\":\"gem6\""));
        assertTrue(LocalData.getGuides().toString().contains("\"step\":2"));
        waitFor("order uploaded", 5000, () -> uploaded("\"orderId\":\"gem6\""));
        waitFor("guide uploaded", 5000, () -> uploaded("\"step\":2"));
    }

    @Test
    public void uploadNeedsAMuidAndSomethingToSend() throws Exception {
        startRegistered(1, 30, true);
        int received = server.received.size();
        // An upload with nothing new sends nothing.
        DataManager.getInstance().upload();
        // With an empty muid the order is stored but not sent, so the request count stays the same
        // and one order is kept.
        LocalData.setMuid("");
        StatisticsMars.order(app, "gem6", 6, "CNY", "ct");
        Thread.sleep(500);
        assertEquals(received, server.received.size());
        assertEquals(1, LocalData.getOrders().length());
    }

    @Test
    public void onlyWhatWasSentIsCleanedTenSecondsLater() throws Exception {
        startRegistered(2, 30, true);
        // Mode 2 sends nothing at once; the explicit upload carries only gem6.
        StatisticsMars.order(app, "gem6", 6, "CNY", "ct");
        DataManager.getInstance().upload();
        waitFor("order uploaded", 5000, () -> uploaded("gem6"));
        // gem12 and guide 1 are added after the upload, so the later cleaning must leave them in
        // place.
        StatisticsMars.order(app, "gem12", 12, "CNY", "ct");
        StatisticsMars.onGuide(1);

        waitFor("sent order cleaned", 12000, () -> !LocalData.getOrders().toString().contains("gem6\""));
        assertTrue(LocalData.getOrders().toString().contains("gem12"));
        assertEquals(1, LocalData.getGuides().length());

        // The stored gem12 order has more fields than orderId, and cleaning with an item that has
        // only orderId leaves it in place.
        LocalData.clean("[]", "[{\"orderId\":\"gem12\"}]", "[]");
        assertTrue("an order that matches no cleaned item stays", LocalData.getOrders().toString().contains("gem12"));
    }

    @Test
    public void codeZeroCleansNothingAndTheAnswersConfigReplacesTheStoredOne() throws Exception {
        startRegistered(2, 30, true);
        // A new server configured with interval 45 answers this upload; the test checks that
        // nothing is counted as an upload and that the stored order survives, while the answer's
        // interval of 45 replaces the stored 30.
        server.stop();
        server = TestSupport.startServer(2, 45, true);
        StatisticsMars.order(app, "gem6", 6, "CNY", "ct");
        DataManager.getInstance().upload();

        waitFor("config replaced", 5000, () -> LocalData.getUploadInterval() == 45);
        assertTrue(server.uploads.isEmpty());
        assertEquals(1, LocalData.getOrders().length());
        // The lambda has to catch JSONException because BooleanSupplier cannot throw checked
        // exceptions; an unreadable file just counts as not yet.
        waitFor("mode 2 started the timer", 11000, () -> {
            try {
                return tempLogin().has("quitTime");
            } catch (JSONException e) {
                return false;
            }
        });
    }

    @Test
    public void uploadsAreEncryptedUnlessTheConfigSaysNot() throws Exception {
        startRegistered(1, 30, true);
        UploadServer.Received register = server.received.get(0);
        // The register request goes out encrypted, so its body does not show the word register.
        assertEquals("true", register.isencrypt());
        assertFalse(register.body().contains("register"));
        // marsdata on disk is encrypted too, yet decrypts to the same muid that LocalData holds.
        assertFalse(rawData(app).contains("muid"));
        assertEquals(LocalData.getMuid(), data(app).getJSONObject("register_info").getString("muid"));

        server.stop();
        server = TestSupport.startServer(1, 30, false);
        // Clearing the muid makes init register again with the new server, whose config turns
        // encryption off.
        LocalData.setMuid("");
        StatisticsMars.init(app);
        waitFor("registered again", 5000, () -> !server.uploads.isEmpty());
        // The register request is still encrypted; only the later login upload is sent in plain
        // JSON, equal to what json() parses.
        assertEquals("true", server.received.get(0).isencrypt());
        UploadServer.Received login = server.received.get(1);
        assertEquals("false", login.isencrypt());
        assertEquals(login.json().toString(), new JSONObject(login.body()).toString());
    }
}
