package com.calrorex.mini.sysevent.receiver;

import android.support.annotation.Keep;

import com.calrorex.mini.sysevent.event.BatteryEvent;
import com.calrorex.mini.sysevent.receiver.base.BaseReceiver;

/**
 * Receives BatteryEvent subscriptions; onReceive's boolean goes back to the robot.
 */
@Keep
public abstract class BatteryEventReceiver extends BaseReceiver<BatteryEvent> {
}
