/*
 * Immutable pair of a motor id and an angle, both fixed at construction and only read afterwards.
 */
package com.calrorex.mini.motor;

import android.support.annotation.Keep;

/**
 * 执行器角度
 */
@Keep
public class MotorAngle {

    private final int id;
    private final int angle;

    public MotorAngle(int id, int angle) {
        this.id = id;
        this.angle = angle;
    }

    public int getId() {
        return id;
    }

    public int getAngle() {
        return angle;
    }
}
