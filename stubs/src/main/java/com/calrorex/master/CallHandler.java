package com.calrorex.master;

import com.calrorex.transport.message.CallException;

/**
 * Replacement, robot side: what a service or a skill registered with the master does with a call.
 * It answers through the call, now or later; a CallException it throws fails the call.
 */
public interface CallHandler {

    void handle(IncomingCall call) throws CallException;
}
