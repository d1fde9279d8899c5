/*
 * Motor health states reported by the motor service, each tied to the numeric status code it
 * carries. MotorApi.getMotorState turns service codes into these constants through forNumber,
 * which maps every code without a constant, such as 2, 3 or any negative value, to UNKNOWN.
 * toString gives a Chinese description keyed on the stored code rather than the constant name.
 */
package com.calrorex.mini.motor;

import android.support.annotation.Keep;

@Keep
public enum MotorState {
    /**
     * 未知
     */
    UNKNOWN(-1),

    /**
     * 正常
     */
    OK(0),

    /**
     * 响应超时
     */
    TIMEOUT(1),

    /**
     * 低温保护
     */
    LOW_TEMPERATURE(4),

    /**
     * 高温保护
     */
    HIGH_TEMPERATURE(5),

    /**
     * 低压保护
     */
    LOW_VOLTAGE(6),

    /**
     * 过压保护
     */
    OVER_VOLTAGE(7),

    /**
     * 过流保护
     */
    OVER_ELECTRICITY(8),

    /**
     * 力矩保护
     */
    OVER_FORCE(9),

    /**
     * 熔丝位错保护
     */
    FUSE_DISLOCATION(10),

    /**
     * 堵转保护
     */
    PLUGGING(11),

    /**
     * 硬件出错
     */
    HARDWARE_ERROR(12);

    /**
     * Service status code for this constant; UNKNOWN holds -1, which forNumber reaches only
     * through its default branch.
     */
    int state;

    MotorState(int errCode) {
        state = errCode;
    }

    public static MotorState forNumber(int stateCode) {
        switch (stateCode) {
            case 0:
                return MotorState.OK;
            case 1:
                return MotorState.TIMEOUT;
            case 4:
                return MotorState.LOW_TEMPERATURE;
            case 5:
                return MotorState.HIGH_TEMPERATURE;
            case 6:
                return MotorState.LOW_VOLTAGE;
            case 7:
                return MotorState.OVER_VOLTAGE;
            case 8:
                return MotorState.OVER_ELECTRICITY;
            case 9:
                return MotorState.OVER_FORCE;
            case 10:
                return MotorState.FUSE_DISLOCATION;
            case 11:
                return MotorState.PLUGGING;
            case 12:
                return MotorState.HARDWARE_ERROR;
            default:
                return MotorState.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        // Switches on the stored code, so UNKNOWN with -1 falls to the default and reads as an
        // unknown error.
        switch (state) {
            case 0:
                return "正常";

            case 1:
                return "响应超时";

            case 4:
                return "低温保护";

            case 5:
                return "高温保护";

            case 6:
                return "低压保护";

            case 7:
                return "过压保护";

            case 8:
                return "过流保护";

            case 9:
                return "力矩保护";

            case 10:
                return "熔丝位错保护";

            case 11:
                return "堵转保护";

            case 12:
                return "硬件出错";

            default:
                return "未知错误";
        }
    }
}
