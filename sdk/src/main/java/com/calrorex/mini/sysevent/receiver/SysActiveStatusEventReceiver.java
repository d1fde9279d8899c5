package com.calrorex.mini.sysevent.receiver;

import android.support.annotation.Keep;

import com.calrorex.mini.sysevent.event.SysActiveEvent;
import com.calrorex.mini.sysevent.receiver.base.BaseReceiver;

/**
 * Receives SysActiveEvent subscriptions; onReceive's boolean goes back to the robot.
 */
@Keep
public abstract class SysActiveStatusEventReceiver extends BaseReceiver<SysActiveEvent> {
}
