package com.example.hakunamatata.shoesticket.ExceptionHandler;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace under the screen's name, then ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String screenName;

    public ExceptionHandler(Activity activity) {
        screenName = activity.getClass().getSimpleName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e(screenName, "Uncaught exception in thread " + thread.getName(), exception);
        Process.killProcess(Process.myPid());
    }
}
