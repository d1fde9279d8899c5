/*
 * Turns every incoming event into a call to the subclass hook, ignoring both the context and the
 * event contents.
 */
package com.calrorex.mini.motor.receiver;

import android.support.annotation.Keep;

import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.transport.message.Event;

/**
 * 舵机错误接收者。
 */
@Keep
public abstract class MotorErrorReceiver implements EventReceiver {

    @Override
    public void onReceive(MasterContext context, Event event) {
        onMotorError();
    }

    /**
     * Subclasses get no event data through this hook.
     */
    protected abstract void onMotorError();
}
