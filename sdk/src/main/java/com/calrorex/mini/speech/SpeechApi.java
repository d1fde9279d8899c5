/*
 * Wraps the system "speech" service. One proxy, made when the holder class first loads, serves the
 * synchronous calls. Event subscriptions go to Master's global context under a fixed topic for
 * each receiver type. subscribeEvent is overloaded by receiver class, and that class picks the
 * topic path.
 */
package com.calrorex.mini.speech;

import android.support.annotation.Keep;

import com.google.protobuf.BoolValue;
import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.mini.speech.receivers.AsrStateReceiver;
import com.calrorex.mini.speech.receivers.InitResultReceiver;
import com.calrorex.mini.speech.receivers.WakeupAngelReceiver;
import com.calrorex.mini.speech.receivers.WakeupReceiver;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Response;

@Keep
public final class SpeechApi {

    private static final class Holder {
        private static SpeechApi _api = new SpeechApi();
    }

    private final ServiceProxy speech;

    private SpeechApi() {
        Master master = Master.get();
        speech = master.getGlobalContext().createSystemServiceProxy("speech");
        // Calls here run synchronously, possibly on the main thread, so the warning for that case
        // is turned off for this proxy.
        CallConfiguration call = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .build();
        speech.setConfiguration(call);
    }

    public static SpeechApi get() {
        return Holder._api;
    }

    public void subscribeEvent(WakeupReceiver receiver) {
        Master.get().getGlobalContext().subscribe(receiver, "/speech/wakeup");
    }

    public void subscribeEvent(AsrStateReceiver receiver) {
        Master.get().getGlobalContext().subscribe(receiver, "/speech/AsrState");
    }

    public void subscribeEvent(WakeupAngelReceiver receiver) {
        Master.get().getGlobalContext().subscribe(receiver, "/speech/wakeupAngel");
    }

    public void subscribeEvent(InitResultReceiver receiver) {
        // The receiver is registered before the service is asked to report its init result, so a
        // result sent in answer already has a listener. If that call throws, the error is printed
        // and the subscription stays in place.
        Master.get().getGlobalContext().subscribe(receiver, "/speech/initResult");
        try {
            speech.call("/subscribeInitResult");
        } catch (CallException e) {
            e.printStackTrace();
        }
    }

    public void unsubscribeEvent(EventReceiver receiver) {
        Master.get().getGlobalContext().unsubscribe(receiver);
    }

    public boolean isAsrListening() {
        try {
            // Reads a BoolValue from the reply. A failed call, or a param that is not a BoolValue,
            // is printed and yields false, so false can also mean the state is unknown.
            Response response = speech.call("/isAsrListening");
            return ProtoParam.from(response.getParam(), BoolValue.class).getProtoMessage().getValue();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        return false;
    }

}
