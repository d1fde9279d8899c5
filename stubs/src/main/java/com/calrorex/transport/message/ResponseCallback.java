package com.calrorex.transport.message;

/**
 * Replacement: the answer to a call, or its failure.
 */
public interface ResponseCallback {

    void onResponse(Request request, Response response);

    void onFailure(Request request, CallException e);
}
