package com.calrorex.commons;

/**
 * Replacement: the listener the SDK's asynchronous calls report through.
 */
public interface ResponseListener<T> {

    void onResponseSuccess(T data);

    void onFailure(int errCode, String errMsg);
}
