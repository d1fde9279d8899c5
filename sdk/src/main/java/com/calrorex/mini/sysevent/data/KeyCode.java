/*
 * Enumerates the key and touch event types, each with an integer code, and get maps a code back to
 * its constant.
 */
package com.calrorex.mini.sysevent.data;

import android.support.annotation.Keep;

/**
 * 事件类型
 * */
@Keep
public enum KeyCode {
    /**触摸拍子*/
    KEYCODE_HEAD(1),

    /**加音量 按下*/
    KEYCODE_VOLUME_UP_KEY_DOWN(2),

    /**加音量，抬起*/
    KEYCODE_VOLUME_UP_KEY_UP(3),

    /**减音量按下 */
    KEYCODE_VOLUME_DOWN_KEY_DOWN(4),

    /**减音量抬起*/
    KEYCODE_VOLUME_DOWN_KEY_UP(5),

    /**电源键*/
    KEYCODE_POWER_KEY_DOWN(26);

    /**
     * Set once per constant through the constructor.
     */
    int mCode;

    KeyCode(int code){

        mCode = code;
    }

    /**
     * Switches on literal codes that must match the constructor arguments. For example, get(26)
     * returns KEYCODE_POWER_KEY_DOWN, and get(6) returns null.
     */
    public static KeyCode get(int code) {
        switch (code) {
            case 1:
                return KEYCODE_HEAD;
            case 2:
                return KEYCODE_VOLUME_UP_KEY_DOWN;
            case 3:
                return KEYCODE_VOLUME_UP_KEY_UP;
            case 4:
                return KEYCODE_VOLUME_DOWN_KEY_DOWN;
            case 5:
                return KEYCODE_VOLUME_DOWN_KEY_UP;
            case 26:
                return KEYCODE_POWER_KEY_DOWN;
            default:
                return null;
        }
    }
}
