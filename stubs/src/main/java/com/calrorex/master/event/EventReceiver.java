package com.calrorex.master.event;

import com.calrorex.master.context.MasterContext;
import com.calrorex.transport.message.Event;

/**
 * Replacement: receives the events of the topics it is subscribed to.
 */
public interface EventReceiver {

    void onReceive(MasterContext context, Event event);
}
