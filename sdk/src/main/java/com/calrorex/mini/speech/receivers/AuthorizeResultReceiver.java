/*
 * Base for listeners whose event carries one Int32Value. The decoded int goes to onResult, which
 * subclasses implement.
 */
package com.calrorex.mini.speech.receivers;

import android.support.annotation.Keep;

import com.google.protobuf.Int32Value;
import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.transport.message.Event;
import com.calrorex.ulog.ULog;

@Keep
public abstract class AuthorizeResultReceiver implements EventReceiver {
    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            Int32Value protoMessage = ProtoParam
                    .from(event.getParam(), Int32Value.class)
                    .getProtoMessage();
            onResult(protoMessage.getValue());
        } catch (ProtoParam.InvalidProtoParamException e) {
            // Concatenating with "" logs the text "null" when the exception has no message. The
            // event is dropped and onResult is not called.
            ULog.w("" + e.getMessage());
        }
    }

    protected abstract void onResult(int result);
}
