/*
 * Helpers that each test class calls around the app under test. startServer builds an UploadServer
 * on the port of the URL in the mars.postUrl system property, so the app and the test talk to the
 * same server. waitFor and settleUploads block the test thread until work on other threads has
 * shown up or ended. logged, rawData and data read back what the app wrote to Robolectric's log
 * and to the marsdata file in its files directory.
 */
package com.torsavio;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torsavio.utils.StatisticsJNI;
import com.torsavio.utils.Utils;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import talking.UploadServer;

/** What the tests share: the stub server at mars.postUrl, waiting for other threads, the log and marsdata. */
public class TestSupport {

    public static UploadServer startServer(int uploadMode, int uploadInterval, boolean encrypt) throws Exception {
        int port = URI.create(System.getProperty("mars.postUrl")).getPort();
        return new UploadServer(port, uploadMode, uploadInterval, encrypt);
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 50 ms until the condition holds or the deadline passes.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so one that turns true just at the
        // deadline still passes; otherwise what names the failure.
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits for the uploads under way, whose answers (cleaning 10 s later) would land in the next test's marsdata. */
    public static void settleUploads() throws InterruptedException {
        // Thread.getAllStackTraces gives a snapshot of the live threads, so a NetUtil thread
        // started after this line is not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("NetUtil")) {
                // Up to 15 s for each thread, longer than the 10 s after which an answer cleans
                // the data.
                thread.join(15000);
            }
        }
    }

    public static boolean logged(String tag, String text) {
        // A substring match on any message under the tag; the tag has to match exactly.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    public static String rawData(Context context) {
        return Utils.readFileSdcardFile(context.getFilesDir() + "/marsdata");
    }

    public static JSONObject data(Context context) throws JSONException {
        // A missing file reads as "", which decode returns unchanged, and new JSONObject("") then
        // throws JSONException.
        return new JSONObject(new StatisticsJNI().decode(rawData(context)));
    }
}
