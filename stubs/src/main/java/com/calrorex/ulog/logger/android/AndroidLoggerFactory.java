package com.calrorex.ulog.logger.android;

import android.util.Log;

/**
 * Replacement: hands every ULog line on to android.util.Log.
 */
public class AndroidLoggerFactory {

    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
