/*
 * Holds shared string and integer constants for the event service: request paths for publishing
 * events and reading battery or system-active state, bundle keys for callback data, callback type
 * codes, status strings, and the action names used to subscribe and unsubscribe.
 */
package com.calrorex.mini.sysevent.data;

public class Constants {

    //对应的事件订阅请求
    public static final String PUBLISH_EVENT_RACKET_HEAD = "/publishRacketHeadEvent";
    public static final String PUBLISH_EVENT_SINGLE_CLICK = "/publishSingleClickEvent";
    public static final String PUBLISH_EVENT_DOUBLE_CLICK = "/publishDoubleClickEvent";
    public static final String PUBLISH_EVENT_LONG_PRESS = "/publishLongPressEvent";
    public static final String PUBLISH_EVENT_VOLUME = "/publishVolumeEvent";
    public static final String PUBLISH_EVENT_POWER_KEY_DOWN = "/publishPowerKeyDownEvent";

    public static final String GET_BATTERY_INFO = "/getCurrentBatteryInfo";

    public static final String SEND_SYS_ACTIVE = "/sendSysActive";
    public static final String GET_SYS_ACTIVE = "/getSysActive";

    //事件回调数据内容 key
    public static final String EVENT_BINDER_KEY = "EVENT_BINDER_KEY";
    public static final String EVENT_ACTION_KEY = "EVENT_ACTION_KEY";
    public static final String EVENT_PID_KEY = "EVENT_PID_KEY";
    public static final String EVENT_PRIORITY_KEY = "EVENT_PRIORITY_KEY";
    public static final String EVENT_SKILL_NAME_KEY = "EVENT_SKILL_NAME_KEY";
    /*请求类型*/

    public static final int SUBSCRIBE_RESULT_CODE = 1;
    /**
     * Must stay different from SUBSCRIBE_RESULT_CODE (1) so a callback can tell a subscribe result
     * apart from an event delivery by its code.
     */
    public static final int ON_EVENT_CODE = 2;

    /**
     * Paired status values; a check compares against these exact strings.
     */
    public static final String STATUS_OK = "STATUS_OK";
    public static final String STATUS_ERROR = "STATUS_ERROR";

    public static final String UUID_KEY = "UUID";
    public static final String UNSUBSCRIBE_METHOD = "UNSUBSCRIBE_METHOD";

    public static  String SUBSCRIBE_BUNDLE_KEY = "SUBSCRIBE_BUNDLE";
    public static  String UNSUBSCRIBE_BUNDLE_KEY = "UNSUBSCRIBE_BUNDLE";

    /**
     * Subscribe and unsubscribe each have their own action and their own bundle key above.
     */
    public static String SUBSCRIBE_ACTION = "com.velrerix.alpha.service.sysevent.subscribe";
    public static String UNSUBSCRIBE_ACTION = "com.velrerix.alpha.service.sysevent.unsubscribe";
}
