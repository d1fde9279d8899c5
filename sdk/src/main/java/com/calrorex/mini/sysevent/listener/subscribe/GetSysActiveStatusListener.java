/*
 * Result of an asynchronous active-status read: the ActiveStatusData on success, or the
 * CallException when the call fails.
 */
package com.calrorex.mini.sysevent.listener.subscribe;

import android.support.annotation.Keep;

import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.transport.message.CallException;

@Keep
public interface GetSysActiveStatusListener {

    void onSuccess(SysMasterEvent.ActiveStatusData data);

    void onFailure(CallException e);
}
