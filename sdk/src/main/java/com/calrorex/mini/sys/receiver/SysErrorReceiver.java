/*
 * Base class for system-error listeners: every event delivered to onReceive triggers onSysError,
 * and the event's content is never read.
 */
package com.calrorex.mini.sys.receiver;

import android.support.annotation.Keep;

import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.transport.message.Event;

/**
 * 订阅系统错误事件
 */
@Keep
public abstract class SysErrorReceiver implements EventReceiver {
  @Override
  public void onReceive(MasterContext context, Event event) {
        onSysError();
  }

  protected abstract void onSysError();


}
