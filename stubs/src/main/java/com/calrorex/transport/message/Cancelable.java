package com.calrorex.transport.message;

/**
 * Replacement: stops a call that answers many times; no callback follows a cancel.
 */
public interface Cancelable {

    void cancel();
}
