package com.oblavio.wthr;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's work runs on its own threads and posts back to the main looper: this runs the main
 * looper (and its clock) until a condition holds, then runs what was posted on the way.
 */
public final class Waits {

    private Waits() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // what the worker threads posted on their way to the condition
        ShadowLooper.idleMainLooper();
    }
}
