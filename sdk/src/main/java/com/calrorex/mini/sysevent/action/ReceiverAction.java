/*
 * Defines the broadcast action strings for key, touch, battery, power and system-active events,
 * and maps each one to the protobuf message class its payload holds. The event classes pass these
 * strings to their constructors in their factory methods. getDataClass lets code that handles a
 * broadcast look up which Message type to parse for a given action.
 */
package com.calrorex.mini.sysevent.action;

import com.google.protobuf.Message;
import com.calrorex.masterevent.protos.SysMasterEvent;

import java.util.HashMap;

/**
 * 处理广播Action
 */

public class ReceiverAction {

    /**
     * Each of the four volume actions maps to TouchEvent in mActionDataMap, and VolumeEvent
     * subscribes to all four.
     */
    public static final String ACTION_VOLUME_DOWN_KEY_DOWN =
            "velrerix.intent.action.volume.down.key.down";
    public static final String ACTION_VOLUME_DOWN_KEY_UP =
            "velrerix.intent.action.volume.down.key.up";
    public static final String ACTION_VOLUME_UP_KEY_DOWN =
            "velrerix.intent.action.volume.up.key.down";
    public static final String ACTION_VOLUME_UP_KEY_UP =
            "velrerix.intent.action.volume.up.key.up";

    /**
     * Unlike the other actions, this value uses the com.velrerix.services namespace. Senders and
     * receivers must use this exact string.
     */
    public static final String ACTION_KEYCODE_SINGLE_CLICK =
            "com.velrerix.services.Action.ROBOT_INTERRUPTED";
    public static final String ACTION_KEYCODE_DOUBLE_CLICK = "velrerix.intent.action.double";
    public static final String ACTION_KEYCODE_LONG_PRESS = "velrerix.intent.action.lentouch";
    /**
     * Used by HeadEvent, and its payload is mapped to TouchEvent.
     */
    public static final String ACTION_RACKET_HEAD = "velrerix.intent.action.racket.head";

    public static final String ACTION_SYS_ACTIVE_STATUS = "velrerix.intent.action..sys.active.status";
    /**
     * Used by BatteryEvent, and it is the only action mapped to BatteryStatusData.
     */
    public static final String ACTION_BATTERY_STATE = "velrerix.intent.action.battery.state";

    /**
     * PowerButtonEvent subscribes to both the click and shutdown actions, and both map to
     * TouchEvent.
     */
    public static final String ACTION_KEYCODE_POWER_CLICK = "velrerix.intent.action.power.click";
    public static final String ACTION_KEYCODE_SHUTDOWN = "velrerix.intent.action.power.shutdown";


    /**
     * Keyed by action string, with each value being the payload message class. It holds twelve
     * entries, one per action constant above.
     */
    public static HashMap<String,Class<? extends Message>> mActionDataMap = new HashMap<>();

    static {
        // Runs once during class initialisation, so the map is filled before getDataClass can be
        // reached.
        mActionDataMap.put(ACTION_BATTERY_STATE, SysMasterEvent.BatteryStatusData.class);
        mActionDataMap.put(ACTION_RACKET_HEAD, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_KEYCODE_SINGLE_CLICK, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_KEYCODE_DOUBLE_CLICK, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_KEYCODE_LONG_PRESS, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_VOLUME_DOWN_KEY_DOWN, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_VOLUME_DOWN_KEY_UP, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_VOLUME_UP_KEY_DOWN, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_VOLUME_UP_KEY_UP, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_SYS_ACTIVE_STATUS, SysMasterEvent.ActiveStatusData.class);
        mActionDataMap.put(ACTION_KEYCODE_POWER_CLICK, SysMasterEvent.TouchEvent.class);
        mActionDataMap.put(ACTION_KEYCODE_SHUTDOWN, SysMasterEvent.TouchEvent.class);
    }

    /**
     * Returns null for any action without an entry. For example,
     * getDataClass(ACTION_BATTERY_STATE) gives BatteryStatusData.class, while an unknown string
     * gives null, so callers must check before parsing.
     */
    public static Class<? extends Message> getDataClass(String action) {
        return mActionDataMap.get(action);
    }

}
