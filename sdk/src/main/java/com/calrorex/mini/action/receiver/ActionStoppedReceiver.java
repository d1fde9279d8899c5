/*
 * Turns an action-stopped event into a single callback. onReceive reads the event's Int32Value
 * parameter as a result code and hands subclasses one of three causes through onActionStopped.
 */
package com.calrorex.mini.action.receiver;

import android.support.annotation.Keep;

import com.google.protobuf.Int32Value;
import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.transport.message.Event;

@Keep
public abstract class ActionStoppedReceiver implements EventReceiver {

    /**
     * The cause passed to onActionStopped, chosen from the event's result code.
     */
    public enum Caused {
        FINISHED,
        INTERRUPTED,
        ERROR
    }

    @Override
    public void onReceive(MasterContext mc, Event event) {
        try {
            int err = ProtoParam.from(event.getParam(), Int32Value.class).getProtoMessage().getValue();
            // Codes map as follows: 0 to FINISHED, 10004 to INTERRUPTED, and anything else, such
            // as 1 or -1, to ERROR.
            switch (err) {
                case 0:
                    onActionStopped(Caused.FINISHED);
                    break;
                case 10004:
                    onActionStopped(Caused.INTERRUPTED);
                    break;
                default:
                    onActionStopped(Caused.ERROR);
                    break;
            }
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onActionStopped(Caused caused);
}
