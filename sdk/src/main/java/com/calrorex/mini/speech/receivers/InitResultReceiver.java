/*
 * Base for listeners of init-result events. The param is decoded as Speech.InitResult and handed
 * whole to onResult. SpeechApi.subscribeEvent binds this receiver to "/speech/initResult".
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
public abstract class InitResultReceiver implements EventReceiver {
    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            Speech.InitResult protoMessage = ProtoParam
                    .from(event.getParam(), Speech.InitResult.class)
                    .getProtoMessage();
            onResult(protoMessage);
        } catch (ProtoParam.InvalidProtoParamException e) {
            ULog.w("" + e.getMessage());
        }
    }

    protected abstract void onResult(Speech.InitResult result);
}
