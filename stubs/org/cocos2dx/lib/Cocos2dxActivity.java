package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's host activity: a plain Activity with no GL view; there is no
 * GL thread here, so runOnGLThread runs its task at once.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Runs on the calling thread; Cocos2d-x queues it onto the GL view's thread instead.
        runnable.run();
    }
}
