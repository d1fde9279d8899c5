/*
 * Result of an asynchronous battery read: the BatteryStatusData on success, or the CallException
 * when the call fails.
 */
package com.calrorex.mini.sysevent.listener.subscribe;

import android.support.annotation.Keep;

import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.transport.message.CallException;

@Keep
public interface GetBatteryInfoListener {

    void onSuccess(SysMasterEvent.BatteryStatusData data);

    void onFailure(CallException e);
}
