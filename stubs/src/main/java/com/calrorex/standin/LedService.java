package com.calrorex.standin;

import com.calrorex.led.protos.LedWrapper;
import com.calrorex.master.CallHandler;
import com.calrorex.master.IncomingCall;
import com.calrorex.transport.message.CallException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in robot: the "led" system service; each LED keeps the colour and effect it was last set
 * to until it is set off.
 */
public final class LedService implements CallHandler {

    private final Map<Integer, LedWrapper.Led> lit = new TreeMap<>();

    @Override
    public void handle(IncomingCall call) throws CallException {
        switch (call.getPath()) {
            case "/setOn":
                for (LedWrapper.Led led : StandInRobot.read(call, LedWrapper.Leds.class).getLedsList()) {
                    lit.put(led.getLId(), led);
                }
                call.complete(null);
                break;
            case "/setOff":
                for (int id : StandInRobot.read(call, LedWrapper.LedIds.class).getIdsList()) {
                    lit.remove(id);
                }
                call.complete(null);
                break;
            case "/getList":
                call.complete(StandInRobot.proto(LedWrapper.LedInfos.newBuilder().addAllLeds(lit.values()).build()));
                break;
            default:
                throw new CallException(404, "no path " + call.getPath());
        }
    }

    /**
     * The LED as it is lit now, or null when it is off.
     */
    public LedWrapper.Led led(int id) {
        return lit.get(id);
    }
}
