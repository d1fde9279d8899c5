package com.calrorex.speech.receivers;

import android.support.annotation.Keep;

import com.google.protobuf.StringValue;
import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.transport.message.Event;
import com.calrorex.ulog.ULog;

/**
 * Base for /speech/SetWakeupWord events. It passes the new wakeup word on. A param that fails to
 * decode is only logged, and onSetWakeupWord is skipped.
 */
@Keep
public abstract class SetWakeupWordReceiver implements EventReceiver {
    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            StringValue protoMessage = ProtoParam
                    .from(event.getParam(), StringValue.class)
                    .getProtoMessage();
            onSetWakeupWord(protoMessage.getValue());
        } catch (ProtoParam.InvalidProtoParamException e) {
            ULog.w("" + e.getMessage());
        }
    }

    protected abstract void onSetWakeupWord(String wakeupWord);
}
