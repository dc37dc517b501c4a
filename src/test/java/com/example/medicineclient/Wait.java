/*
 * Polls a test condition, draining the Robolectric main looper before each check, and reports
 * every failure, including one thrown by the condition, as an AssertionError.
 */
package com.example.medicineclient;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * NetManager answers on the main looper from a background thread: runs the paused main looper
 * until the condition holds, or fails after ten seconds.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                // The deadline is checked only after a failed check, so a condition met late still
                // passes; the 20 ms sleep gives background threads time to post their answers.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
