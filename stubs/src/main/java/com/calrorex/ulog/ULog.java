package com.calrorex.ulog;

import android.util.Log;

import com.calrorex.ulog.logger.android.AndroidLoggerFactory;

/**
 * Replacement for the robot's logging library: format strings with arguments, one tag, written
 * through the factory given to setup.
 */
public final class ULog {

    private static String sTag = "ULog";
    private static AndroidLoggerFactory sFactory = new AndroidLoggerFactory();

    private ULog() {
    }

    public static void setup(String tag, AndroidLoggerFactory factory) {
        sTag = tag;
        sFactory = factory;
    }

    public static void v(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public static void d(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public static void w(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    private static void log(int priority, String format, Object... args) {
        sFactory.log(priority, sTag, args.length == 0 ? format : String.format(format, args));
    }
}
