/*
 * Base class for fall/climb event listeners: onReceive decodes the event parameter as a FallClimb
 * protobuf message and passes its type to the subclass's onFallClimb. A parameter that fails to
 * decode is only printed, and onFallClimb is not called for that event.
 */
package com.calrorex.mini.standup;

import android.support.annotation.Keep;

import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.masterevent.protos.RobotGestures;
import com.calrorex.transport.message.Event;

@Keep
public abstract class FallClimbEventReceiver implements EventReceiver {


    @Override
    public void onReceive(MasterContext context, Event event) {
        try {
            ProtoParam<RobotGestures.FallClimb> param = ProtoParam.from(event.getParam(), RobotGestures.FallClimb.class);
            RobotGestures.FallClimb fallClimb = param.getProtoMessage();
            onFallClimb(fallClimb.getType());
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onFallClimb(RobotGestures.FallClimbType fallClimbType);
}
