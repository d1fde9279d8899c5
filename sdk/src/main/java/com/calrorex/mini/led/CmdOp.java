/*
 * Holds the effect-map keys and LED ids that the LED classes use when building LedWrapper.Led
 * messages.
 */
package com.calrorex.mini.led;

class CmdOp {
    static final String KEY_BREATH_DURATION = "breathduration";
    static final String KEY_DURATION = "duration";

    static final int TYPE_HEAD = 0;
    static final int TYPE_EYE = 1;
    static final int TYPE_MOUTH = 2;
    static final int TYPE_EAR = 3;
    static final int TYPE_CHEST = 4;
}
