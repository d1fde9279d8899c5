/*
 * Base for listeners of ASR state events. Each event's param is decoded as Speech.ASRCallbackData,
 * and its state and error code go to onStateChange, which subclasses implement.
 */
package com.calrorex.mini.speech.receivers;

import android.support.annotation.Keep;

import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.speech.protos.Speech;
import com.calrorex.transport.message.Event;
import com.calrorex.ulog.ULog;

@Keep
public abstract class AsrStateReceiver implements EventReceiver {
    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            Speech.ASRCallbackData param = ProtoParam
                    .from(event.getParam(), Speech.ASRCallbackData.class)
                    .getProtoMessage();
            onStateChange(param.getState(), param.getErrorCode());
        } catch (ProtoParam.InvalidProtoParamException e) {
            ULog.w("asr state fail: " + e.getMessage());
        }
    }

    protected abstract void onStateChange(Speech.ASRState state, int errorCode);
}
