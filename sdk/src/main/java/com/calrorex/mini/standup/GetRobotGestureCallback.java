/*
 * Base response callback for the gesture query: onResponse decodes the reply parameter as a
 * Gesture protobuf message and passes its type to getRobotGesture. A reply that fails to decode is
 * only printed, and subclasses must still supply onFailure from ResponseCallback.
 */
package com.calrorex.mini.standup;

import android.support.annotation.Keep;

import com.calrorex.master.param.ProtoParam;
import com.calrorex.masterevent.protos.RobotGestures;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

@Keep
public abstract class GetRobotGestureCallback implements ResponseCallback {
    @Override
    public void onResponse(Request request, Response response) {
        try {
            ProtoParam<RobotGestures.Gesture> param = ProtoParam.from(response.getParam(), RobotGestures.Gesture.class);
            RobotGestures.Gesture data = param.getProtoMessage();
            getRobotGesture(data.getType());
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
    }

    protected abstract void getRobotGesture(RobotGestures.GestureType gestureType);
}
