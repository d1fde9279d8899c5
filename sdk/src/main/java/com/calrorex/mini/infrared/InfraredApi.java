/*
 * Exposes one blocking call to the system "ir" service, which returns a distance reading as an
 * int. A single instance, created lazily through the holder class, owns the service proxy and its
 * call configuration.
 */
package com.calrorex.mini.infrared;

import com.google.protobuf.Int32Value;
import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Response;

public final class InfraredApi {
    private final ServiceProxy ir;

    private InfraredApi() {
        Master master = Master.get();
        ir = master.getGlobalContext().createSystemServiceProxy("ir");

        // Turns off the warning for synchronous calls on the main thread, because distance()
        // blocks on ir.call.
        CallConfiguration configuration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .build();
        ir.setConfiguration(configuration);
    }

    public static InfraredApi get() {
        return Holder._api;
    }

    public int distance() {
        try {
            Response response = ir.call("/IrDetectDistance");
            ProtoParam<Int32Value> protoParam = ProtoParam.from(response.getParam(), Int32Value.class);
            return protoParam.getProtoMessage().getValue();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        // Returns -1 when the call fails or the reply is not an Int32Value. In those cases the
        // exception is only printed.
        return -1;
    }

    /**
     * The class is loaded, and the instance built, on the first call to get().
     */
    private static final class Holder {
        private static InfraredApi _api = new InfraredApi();
    }
}
