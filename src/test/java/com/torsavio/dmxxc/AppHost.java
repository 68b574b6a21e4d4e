package com.torsavio.dmxxc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.torsavio.TestSupport;

import talking.UploadServer;

/**
 * The start: Robolectric does Android's part for AppActivity (create, start, resume) against the
 * stub upload server at mars.postUrl, with the app's log printed. Run: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // Prints every Android log line to standard output.
        ShadowLog.stream = System.out;
        // Mode 1 uploads at once, so the requests show up in this run.
        UploadServer server = TestSupport.startServer(1, 30, true);
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
            System.out.println("AppActivity created");
            controller.start().resume();
            System.out.println("AppActivity resumed");
            // Gives the asynchronous register and uploads time to log before the server stops;
            // nothing is asserted.
            Thread.sleep(3000);
        } finally {
            server.stop();
        }
    }
}
