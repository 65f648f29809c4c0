/*
 * Installs a process-wide default handler that forwards each uncaught exception, with its thread,
 * to the application object.
 */
package com.oblavio.wthr.util;

import android.content.Context;

import com.oblavio.wthr.WthrApplication;

/**
 * Hands every uncaught exception to WthrApplication.handleUncaughtException.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private final WthrApplication application;

    private CrashReportHandler(WthrApplication application) {
        this.application = application;
    }

    public static void attach(Context context) {
        // The cast requires the application context to be a WthrApplication; otherwise attach
        // throws ClassCastException.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashReportHandler((WthrApplication) context.getApplicationContext()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        application.handleUncaughtException(thread, e);
    }
}
