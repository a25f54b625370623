package com.PO58732;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** What the tests share: running the main looper while the app's threads work. */
public class Jobs {

    /** Runs the main looper until the condition holds (the app's timers, tasks and threads are real). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The app's real timers and threads get up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Work posted to a paused main looper runs only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A short sleep lets the background threads move on between checks.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
