/*
 * Static helpers that queue work on the main thread's looper, either at once or after a delay,
 * creating a new main-looper Handler on each call.
 */
package com.jalvanex.lapin.controls;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {
    public static void post(Runnable action) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(action);
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(action, delayMillis);
    }

    public static void post2(ArgsRunnable action) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(action);
    }

    public static void postDelayed2(ArgsRunnable action, long delayMillis) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(action, delayMillis);
    }

    /**
     * Captures varargs at construction and hands that same array to onRun when the looper runs it,
     * so callers can pass values into the posted code.
     */
    public static abstract class ArgsRunnable implements Runnable {
        private Object[] args;

        public ArgsRunnable(Object... args) {
            this.args = args;
        }

        @Override
        public void run() {
            onRun(args);
        }

        public abstract void onRun(Object... args);
    }
}
