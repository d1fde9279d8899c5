/*
 * Outcome of publishing a new active status: success, or failure with its CallException.
 */
package com.calrorex.mini.sysevent.listener.publish;

import android.support.annotation.Keep;

import com.calrorex.transport.message.CallException;

@Keep
public interface PublishSysActiveStatusListener {

    void onSuccess();

    void onFailure(CallException e);
}
