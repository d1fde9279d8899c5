/*
 * Turns incoming events that carry a speech callback payload into text-to-speech state
 * notifications, which subclasses handle through one hook.
 */
package com.calrorex.speech.receivers;

import android.support.annotation.Keep;

import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.speech.protos.Speech;
import com.calrorex.transport.message.Event;
import com.calrorex.ulog.ULog;

@Keep
public abstract class TTsStateReceiver implements EventReceiver {

    @Override
    public void onReceive(MasterContext masterContext, Event event) {
        try {
            // The event parameter is parsed as a TTsCallbackData message, and only its state field
            // reaches the subclass.
            onStateChange(ProtoParam.from(event.getParam(), Speech.TTsCallbackData.class)
                    .getProtoMessage().getState());
        } catch (ProtoParam.InvalidProtoParamException e) {
            // If the parameter cannot be parsed, only a warning is logged and onStateChange is not
            // called.
            ULog.w("tts state fail: " + e.getMessage());
        }
    }

    /**
     * Called once for each event whose parameter parsed successfully.
     */
    protected abstract void onStateChange(Speech.TTsState state);
}
