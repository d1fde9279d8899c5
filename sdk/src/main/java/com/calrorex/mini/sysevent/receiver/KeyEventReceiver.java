package com.calrorex.mini.sysevent.receiver;

import android.support.annotation.Keep;

import com.calrorex.mini.sysevent.event.base.KeyEvent;
import com.calrorex.mini.sysevent.receiver.base.BaseReceiver;

/**
 * Receives KeyEvent subscriptions; onReceive's boolean goes back to the robot.
 */
@Keep
public abstract class KeyEventReceiver extends BaseReceiver<KeyEvent> {
}
