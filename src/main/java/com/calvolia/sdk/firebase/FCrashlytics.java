package com.calvolia.sdk.firebase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FCrashlytics {

    private static final String TAG = "FCrashlytics";
    /** How long the main thread may leave a posted tick unanswered before it counts as not responding. */
    private static final long ANR_TIMEOUT_MS = 5000L;
    private static final AtomicBoolean WATCHDOG_STARTED = new AtomicBoolean(false);

    private FCrashlytics() {
    }

    /**
     * Starts, once a process, a daemon thread that posts a tick to the main thread each period and
     * logs an error with the main thread's stack each period that its tick is not answered.
     */
    public static void startAnrWatchDog() {
        if (!WATCHDOG_STARTED.compareAndSet(false, true)) {
            return;
        }
        Thread watchdog = new Thread(FCrashlytics::watchMainThread, "AnrWatchDog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private static void watchMainThread() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        while (true) {
            AtomicBoolean answered = new AtomicBoolean(false);
            mainHandler.post(() -> answered.set(true));
            try {
                Thread.sleep(ANR_TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!answered.get()) {
                Throwable mainStack = new Throwable("Main thread stack");
                mainStack.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                Log.e(TAG, "ANR: the main thread has not responded for " + ANR_TIMEOUT_MS + " ms", mainStack);
            }
        }
    }
}
