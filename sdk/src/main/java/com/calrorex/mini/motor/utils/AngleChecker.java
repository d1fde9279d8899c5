/*
 * Checks and clamps motor angles against per-motor bounds, which are stored as consecutive
 * lower/upper pairs in one table. Motor ids run from 1 to 14, and the value 250 bypasses every
 * bound.
 */
package com.calrorex.mini.motor.utils;

import android.support.annotation.Keep;

/**
 * 角度检查器。
 */
@Keep
public final class AngleChecker {

    public static boolean isSupportedAngle(int motorId, int angle) {
        if (motorId > 14 || motorId < 1) {
            throw new IllegalArgumentException("illegal motor id.");
        }

        // && binds tighter than ||, so 250 is accepted before any range check.
        return angle == 250 ||
                angle <= getUpperLimitAngle(motorId) && angle >= getLowerLimitAngle(motorId);

    }

    /**
     * motorId is not checked here; an out-of-range id throws from the limit getters instead.
     */
    public static int limitAngle(int motorId, int angle) {
        if (angle == 250) {
            return angle;
        } else {
            if (angle < getLowerLimitAngle(motorId)) {
                return getLowerLimitAngle(motorId);
            } else if (angle > getUpperLimitAngle(motorId)) {
                return getUpperLimitAngle(motorId);
            } else {
                return angle;
            }
        }
    }

    //获取当前舵机的最大安全角度
    public static int getUpperLimitAngle(int motorId) {
        if (motorId > 14 || motorId < 1) {
            throw new IllegalArgumentException("illegal motor id.");
        }

        // Motor n's pair starts at index 2(n-1), so motor 3 reads its lower bound from index 4 and
        // its upper bound from index 5.
        return ANGLES[2 * (motorId - 1) + 1];
    }

    //获取当前舵机的最小安全角度
    public static int getLowerLimitAngle(int motorId) {
        if (motorId > 14 || motorId < 1) {
            throw new IllegalArgumentException("illegal motor id.");
        }

        return ANGLES[2 * (motorId - 1)];
    }

    private static final int[] ANGLES = new int[]{
            0, 240, 70, 170,
            0, 240, 70, 170,
            0, 240,
            0, 240, 70, 132,
            0, 240, 0, 240, 70, 132,
            110, 130, 108, 130, 70, 170, 60, 220
    };

}
