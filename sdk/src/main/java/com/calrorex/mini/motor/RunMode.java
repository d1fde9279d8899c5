/*
 * Motion profile for a move, either constant speed or variable speed, with the integer sent to the
 * motor service. forNumber turns any unrecognized value, including the -1 written for a null mode,
 * into LINEAR.
 */
package com.calrorex.mini.motor;

import android.support.annotation.Keep;

@Keep
public enum RunMode {
    // 匀速运行
    LINEAR(0),

    // 变速运行
    CURVE(1),
    ;
    public int intValue;

    RunMode(int i) {
        intValue = i;
    }

    public static RunMode forNumber(int intValue) {
        switch (intValue) {
            case 0:
                return LINEAR;
            case 1:
                return CURVE;
            default:
                return LINEAR;
        }
    }

    @Override
    public String toString() {
        switch (intValue) {
            case 0:
                return "匀速移动";
            case 1:
                return "变速移动";
            default:
                return "匀速移动";
        }
    }
}
