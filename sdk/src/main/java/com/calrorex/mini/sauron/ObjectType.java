/*
 * Kinds of object a recognition request can name: flower, fruit or gesture.
 */
package com.calrorex.mini.sauron;

import android.support.annotation.Keep;

/**
 * 物体类型；常量名即发给识别技能的值
 */
@Keep
public enum ObjectType {
    FLOWER,
    FRUIT,
    GESTURE
}
