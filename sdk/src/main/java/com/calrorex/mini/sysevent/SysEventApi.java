/*
 * Public entry point that returns the single ISysEventApi instance held by SysEventApiImpl.
 */
package com.calrorex.mini.sysevent;

import android.support.annotation.Keep;

@Keep
public class SysEventApi {
    private static final ISysEventApi api = SysEventApiImpl.get();

    public static ISysEventApi get() {
        return api;
    }
}
