/*
 * Yes or no outcome of a request, or an error code.
 */
package com.calrorex.speech.listener;

import android.support.annotation.Keep;

/**
 * 请求结果回调
 */
@Keep
public interface ResultCallback {

    void onResult(boolean result);

    void onError(int code);
}
