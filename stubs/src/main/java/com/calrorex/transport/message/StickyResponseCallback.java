package com.calrorex.transport.message;

/**
 * Replacement: a call that answers any number of times, then completes once or fails once.
 */
public interface StickyResponseCallback {

    void onResponseStickily(Request request, Response response);

    void onResponseCompletely(Request request, Response response);

    void onFailure(Request request, CallException e);
}
