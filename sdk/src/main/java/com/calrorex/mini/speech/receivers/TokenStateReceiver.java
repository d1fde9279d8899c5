/*
 * Base for listeners of token state events. Each param is decoded as Speech.TokenCallbackData, and
 * its state, error code and error message are passed to onStateChange, which subclasses implement.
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
public abstract class TokenStateReceiver implements EventReceiver {
    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            Speech.TokenCallbackData param = ProtoParam
                    .from(event.getParam(), Speech.TokenCallbackData.class)
                    .getProtoMessage();
            onStateChange(param.getState(), param.getErrCode(), param.getErrMsg());
        } catch (ProtoParam.InvalidProtoParamException e) {
            ULog.w("tts state fail: " + e.getMessage());
        }
    }

    protected abstract void onStateChange(Speech.TokenState state, int errCode, String errMsg);
}
