// Stand-in for the Xiaomi push SDK (not served): keeps the logger the app hands in.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        // The logger is stored but never called here, while Xiaomi's Logger sends its SDK log
        // lines to it.
        logger = newLogger;
    }
}
