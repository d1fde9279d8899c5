package com.calrorex.mini;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

/**
 * Holds the robot app's Application, set by RobotApplication.onCreate, for the SDK parts that need
 * a Context (content providers, broadcasts, the package name).
 */
@Keep
public final class SDKInit {

    private static Application sApplication;

    private SDKInit() {
    }

    public static void initialize(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
