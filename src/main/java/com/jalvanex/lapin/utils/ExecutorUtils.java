/*
 * Runs tasks on one shared cached thread pool; resetExecutor tries to interrupt running tasks,
 * drops the old pool and installs a fresh one for later calls.
 */
package com.jalvanex.lapin.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    public static void execute(@NonNull Runnable runnable) {
        executorService.execute(runnable);
    }

    public static void resetExecutor() {
        executorService.shutdownNow();
        executorService = Executors.newCachedThreadPool();
    }
}
