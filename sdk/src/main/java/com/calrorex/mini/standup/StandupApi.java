/*
 * Robot posture API that queries gesture and fall/climb status from the "fallclimb" system
 * service, subscribes receivers to fall/climb status events, and starts stand, sit and squat
 * actions as skill calls. Service queries share one proxy created once in the singleton's
 * constructor, while each posture action builds its own skills proxy.
 */
package com.calrorex.mini.standup;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.interactor.MasterInteractor;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.master.skill.SkillsProxy;
import com.calrorex.masterevent.protos.RobotGestures;
import com.calrorex.mini.SDKInit;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

@Keep
public class StandupApi {

    private ServiceProxy mStandupProxy;

    /**
     * The 30 * 1000 timeout and the suppressed main-thread warning are set once on mStandupProxy,
     * which every query below goes through.
     */
    private StandupApi() {
        Master master = Master.get();
        mStandupProxy = master.getGlobalContext().createSystemServiceProxy("fallclimb");

        CallConfiguration configuration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .setTimeout(30 * 1000)
                .build();
        mStandupProxy.setConfiguration(configuration);
    }

    public static StandupApi get() {
        return StandUpApiHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, on the first get()
     * and only once.
     */
    private static class StandUpApiHolder {
        @SuppressLint("StaticFieldLeak")
        static StandupApi instance = new StandupApi();
    }

    /**
     * Blocking query that returns the decoded Gesture's type, or null when either the call or the
     * decoding fails.
     */
    public RobotGestures.GestureType getRobotGesture() {
        try {
            Response response = mStandupProxy.call("/getRobotGesture");
            ProtoParam<RobotGestures.Gesture> param = ProtoParam.from(response.getParam(), RobotGestures.Gesture.class);
            RobotGestures.Gesture data = param.getProtoMessage();
            return data.getType();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the same path to the callback form of call; GetRobotGestureCallback decodes the reply
     * and skips its hook when decoding fails.
     */
    public void getRobotGestureSync(GetRobotGestureCallback callback) {
        mStandupProxy.call("/getRobotGesture", callback);
    }

    /**
     * 起立
     */
    public void standUp(ResponseCallback responseCallback) {
        startSkill("/standup", responseCallback);
    }

    /**
     * 坐下
     */
    public void sitdown(ResponseCallback responseCallback) {
        startSkill("/sitdown", responseCallback);
    }

    /**
     * 蹲下
     */
    public void squatdown(ResponseCallback callback) {
        startSkill("/squatdown", callback);
    }

    /**
     * 获取跌倒爬起状态
     */
    public RobotGestures.FallClimbType getRobotFallStatus() {

        // On any failure this returns null, so callers can tell an error from a finished state.
        try {
            Response response = mStandupProxy.call(Constant.GET_ROBOT_FALL_STATUS);
            ProtoParam<RobotGestures.FallClimb> param = ProtoParam.from(response.getParam(), RobotGestures.FallClimb.class);
            RobotGestures.FallClimb data = param.getProtoMessage();
            return data.getType();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 订阅跌倒爬起事件
     */
    public void subscribeFallClimbEvent(@NonNull FallClimbEventReceiver receiver) {
        // Events on FALLCLIMB_STATUS reach the receiver, which decodes each one as a FallClimb
        // message.
        Master.get().getGlobalContext().subscribe(receiver, Constant.FALLCLIMB_STATUS);
    }

    /**
     * 取消订阅跌倒爬起事件
     */
    public void unsubscribeFallClimbEvent(@NonNull FallClimbEventReceiver receiver) {
        // Only the receiver is passed, with no path.
        Master.get().getGlobalContext().unsubscribe(receiver);
    }

    /**
     * Each posture call builds a new skills proxy under the interactor named "robot:" plus this
     * app's package, for example "robot:com.example.app". It uses the same 30 * 1000 timeout as
     * the service proxy and sends path with a null parameter, and the outcome goes only to
     * callback.
     */
    private void startSkill(String path, ResponseCallback callback) {
        String packageName = SDKInit.getContext().getPackageName();
        MasterInteractor interactor = Master.get().getOrCreateInteractor("robot:" + packageName);
        SkillsProxy skillsProxy = interactor.createSkillsProxy();
        CallConfiguration configuration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .setTimeout(30 * 1000)
                .build();
        skillsProxy.setConfiguration(configuration);
        skillsProxy.call(path, null, callback);
    }

}
