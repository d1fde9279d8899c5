/*
 * Base for listeners of the "/speech/wakeupAngel" topic used by SpeechApi. Each param is decoded
 * as Speech.WakeupParam and passed whole to onWakeupAngel.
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
public abstract class WakeupAngelReceiver implements EventReceiver {
    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            Speech.WakeupParam protoMessage = ProtoParam
                    .from(event.getParam(), Speech.WakeupParam.class)
                    .getProtoMessage();
            onWakeupAngel(protoMessage);
        } catch (ProtoParam.InvalidProtoParamException e) {
            ULog.w("" + e.getMessage());
        }
    }

    protected abstract void onWakeupAngel(Speech.WakeupParam result);
}
