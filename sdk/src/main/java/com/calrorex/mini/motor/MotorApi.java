/*
 * Wraps the robot's "motor" system service for app code, exposing blocking queries and
 * asynchronous commands through one shared instance. The queries (motor list, angles, states) call
 * the global service proxy directly and return an empty list when the call or response decoding
 * fails. Commands that move, lock or unlock motors first open a competition session holding one
 * item per motor and activate it at priority 2. Only then do they call the service through a proxy
 * created from that session, passing its session id. Each command deactivates its session when the
 * service responds or fails, then notifies the optional listener; an activation failure is
 * reported as code 403.
 */
package com.calrorex.mini.motor;

import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calrorex.commons.ResponseListener;
import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.competition.ActivateCallback;
import com.calrorex.master.competition.ActivateException;
import com.calrorex.master.competition.ActivateOption;
import com.calrorex.master.competition.Competing;
import com.calrorex.master.competition.CompetingItem;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.mini.motor.receiver.MotorErrorReceiver;
import com.calrorex.motion.protos.Motion;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public final class MotorApi {

    /**
     * Proxy bound to the global context and used only by the blocking query methods; command
     * methods use a per-session proxy instead.
     */
    private final ServiceProxy motor;

    private MotorApi() {
        Master master = Master.get();
        motor = master.getGlobalContext().createSystemServiceProxy("motor");

        // The query methods call this proxy synchronously, so the main-thread warning is turned
        // off for it.
        CallConfiguration configuration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .build();

        motor.setConfiguration(configuration);
    }

    public static MotorApi get() {
        return Holder._api;
    }

    /**
     * _api is built when Holder is first initialized, which happens on the first get() call, and
     * class initialization yields a single instance.
     */
    private static final class Holder {

        private static MotorApi _api = new MotorApi();

    }

    /**
     * Converts each protobuf Motor into a MotorInfo, copying limits, offset, reset angle and
     * software version, and adds a display name from idToName.
     */
    public List<MotorInfo> getMotorList() {
        List<MotorInfo> motorInfoList;

        try {
            Response response = motor.call("/getMotorList");
            ProtoParam<Motion.MotorList> protoParam = ProtoParam.from(response.getParam(), Motion.MotorList.class);

            List<Motion.Motor> motors = protoParam.getProtoMessage().getMotorList();
            motorInfoList = new ArrayList<>();

            for (Motion.Motor motor : motors) {
                MotorInfo info = new MotorInfo();
                info.id = motor.getId();
                info.upperLimitAngle = motor.getUpperLimitAngle();
                info.lowerLimitAngle = motor.getLowerLimitAngle();
                info.offsetAngle = motor.getOffsetAngle();
                info.resetAngle = motor.getResetAngle();
                info.firmwareVersion = motor.getSoftwareVersion();

                // 提供给开发者的关节名称
                info.name = idToName(motor.getId());

                motorInfoList.add(info);
            }

        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            // Any call or decoding failure yields an empty immutable list, so callers cannot tell
            // a failure from having no motors.
            e.printStackTrace();
            return Collections.emptyList();
        }

        return motorInfoList;
    }

    /**
     * 根据执行器的id获取执行器对象
     *
     * @param id 执行器id
     * @return id对应的执行器对象， 没有找到则为null
     */
    @Nullable
    public MotorInfo getMotor(@IntRange(from = 1, to = 14) int id) {
        // Makes a new service call on every lookup and returns the first entry with a matching id,
        // or null when there is none or the call failed.
        List<MotorInfo> list = getMotorList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * 绝对角模式角度移动
     *
     * @param motorId  执行器id
     * @param angle    执行器移动到角度
     * @param runTime  执行器运行时间
     * @param runMode  执行器运行模式（匀速/变速）
     * @param listener 操作监听回调
     */
    public void moveToAngle(
            @IntRange(from = 1, to = 14) int motorId,
            int angle,
            @IntRange(from = 50, to = 5000) int runTime,
            RunMode runMode,
            @Nullable MoveToAngleListener listener) {

        List<MotionParam> params = new ArrayList<>();

        // The MotionParam constructor throws IllegalArgumentException here, before any session is
        // opened, when motorId is outside 1–14 or runTime is outside 50–5000; an out-of-range
        // angle is clamped instead.
        params.add(new MotionParam(motorId, angle, runMode, runTime));
        moveToAngle(params, listener);

    }

    /**
     * 绝对角模式角度移动
     *
     * @param motorArgs 机器人所执行的动作参数
     * @param listener  操作监听回调
     */
    public void moveToAngle(@NonNull final List<MotionParam> motorArgs, @Nullable final MoveToAngleListener listener) {

        // motorArgs is read twice: now to build the competing items and again when activation
        // succeeds, so the list should not change between the call and the start of the motion.
        final CompetitionSession session = createCompetitionSession(motorArgs);
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());

        // Activation completes asynchronously; all service work happens in onSuccess, after the
        // session has been granted.
        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    // onStart fires once activation succeeds, before the move request is sent.
                    listener.onStart();
                }

                List<Motion.MotorArg> motorArgList = new ArrayList<>();
                for (MotionParam param : motorArgs) {
                    motorArgList.add(Motion.MotorArg.newBuilder()
                            .setId(param.getId())
                            .setRunTime(param.getRunTime())
                            .setAngle(param.getAngle())
                            .setRunMode(param.getRunMode() == null ? RunMode.LINEAR.intValue
                                    : param.getRunMode().intValue)
                            .build());
                }

                // The proxy comes from the session rather than the global field, so the request
                // goes out under the session whose id it carries.
                ServiceProxy motor = session.createSystemServiceProxy("motor");
                motor.call("/moveToAbsoluteAngle", ProtoParam.create(
                        Motion.MoveMotorAngleList.newBuilder()
                                .setSessionId(session.getSessionId())
                                .addAllAngles(motorArgList)
                                .build()), new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        // Deactivating before notifying releases the session even if the listener
                        // throws.
                        session.deactivate();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        session.deactivate();
                        if (listener != null) {
                            listener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    // Activation was refused, so the listener gets code 403, onStart is never
                    // called and no move request is sent.
                    listener.onFailure(403, "motor service forbidden");
                }
            }
        });

    }

    /**
     * 获取执行器当前角度
     *
     * @param motorId 执行器id
     * @return 执行器当前角度
     */
    public int readAngle(@IntRange(from = 1, to = 14) int motorId) {
        // Returns -1 unless exactly one angle comes back, which covers a failed call (empty list)
        // as well as a reply with zero or several entries.
        List<MotorAngle> motorAngles = readAngle(new int[]{motorId});
        if (motorAngles.size() == 1) {
            return motorAngles.get(0).getAngle();
        }
        return -1;
    }


    /**
     * 读取执行器角度
     *
     * @param motorId 执行器id，可以传入多个
     * @return MotorAngle列表
     */
    public List<MotorAngle> readAngle(int... motorId) {
        List<MotorAngle> params;

        try {
            List<Integer> motorIdList = new ArrayList<>();
            for (int id : motorId) {
                motorIdList.add(id);
            }

            // One request reads all given ids; results keep the service's reply order and carry
            // the id it reported, so callers should match by that id rather than by position.
            final Response response = motor.call("/readAbsoluteAngle",
                    ProtoParam.create(Motion.ReadMotorAngleReq.newBuilder()
                            .setAcdump(false)
                            .addAllIds(motorIdList)
                            .build()));

            ProtoParam<Motion.MotorAngleList> protoParam = ProtoParam.from(response.getParam(), Motion.MotorAngleList.class);

            List<Motion.MotorAngle> motorAngles = protoParam.getProtoMessage().getAngleList();
            params = new ArrayList<>();

            for (Motion.MotorAngle motorAngle : motorAngles) {
                params.add(new MotorAngle(motorAngle.getId(), motorAngle.getAngle()));
            }

        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return params;
    }

    /**
     * 锁定执行器，锁定后无法手动拖动动作
     *
     * @param motorId  执行器id
     * @param listener 操作监听回调
     */
    public void lockMotor(final int motorId, @Nullable final ResponseListener<Boolean> listener) {
        // Wraps the single id in a list and goes through the same competition flow as the list
        // form.
        lockMotor(Collections.singletonList(motorId), listener);
    }

    /**
     * 锁定执行器，锁定后无法手动拖动动作
     *
     * @param motorIds 执行器id列表
     * @param listener 操作监听回调
     */
    public void lockMotor(@NonNull final List<Integer> motorIds, @Nullable final ResponseListener<Boolean> listener) {
        // One competing item is requested per id, and the same list is sent in the lock request
        // once activation succeeds.
        final CompetitionSession session = createCompetitionSessionForIds(motorIds);
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());

        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String s) {
                ServiceProxy motor = session.createSystemServiceProxy("motor");
                motor.call("/lockMotor", ProtoParam.create(Motion.MotorIds.newBuilder()
                                .addAllIds(motorIds)
                                .setSessionId(session.getSessionId())
                                .build()),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Request request, Response response) {
                                session.deactivate();
                                if (listener != null) {
                                    // Success is reported as true when the response carries an
                                    // empty param, and false otherwise.
                                    listener.onResponseSuccess(response.getParam().isEmpty());
                                }
                            }

                            @Override
                            public void onFailure(Request request, CallException e) {
                                session.deactivate();
                                if (listener != null) {
                                    listener.onFailure(e.getCode(), e.getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    listener.onFailure(403, "motor service forbidden");
                }
            }
        });
    }

    /**
     * 释放执行器，使执行器可以手动拖动动作
     *
     * @param motorId  执行器id
     * @param listener 操作监听回调
     */
    public void unlockMotor(final int motorId, @Nullable final ResponseListener<Boolean> listener) {
        unlockMotor(Collections.singletonList(motorId), listener);
    }

    /**
     * 释放执行器，使执行器可以手动拖动动作
     *
     * @param motorIds 执行器id列表
     * @param listener 操作监听回调
     */
    public void unlockMotor(@NonNull final List<Integer> motorIds, @Nullable final ResponseListener<Boolean> listener) {
        // Same flow as lockMotor, differing only in the "/unlockMotor" path.
        final CompetitionSession session = createCompetitionSessionForIds(motorIds);
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());
        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String s) {
                ServiceProxy motor = session.createSystemServiceProxy("motor");
                motor.call("/unlockMotor", ProtoParam.create(
                        Motion.MotorIds.newBuilder()
                                .addAllIds(motorIds)
                                .setSessionId(session.getSessionId())
                                .build()),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Request request, Response response) {
                                session.deactivate();
                                if (listener != null) {
                                    // As in lockMotor, true means the response param was empty.
                                    listener.onResponseSuccess(response.getParam().isEmpty());
                                }
                            }

                            @Override
                            public void onFailure(Request request, CallException e) {
                                session.deactivate();
                                if (listener != null) {
                                    listener.onFailure(e.getCode(), e.getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    listener.onFailure(403, "motor service forbidden");
                }
            }
        });
    }

    /**
     * 获取执行器当前状态
     *
     * @param motorId 执行器id
     * @return 执行器当前状态
     */
    public MotorState getMotorState(int motorId) {
        // Returns UNKNOWN unless exactly one state comes back, which includes a failed call.
        List<MotorState> states = getMotorState(new int[]{motorId});
        if (states.size() == 1) {
            return states.get(0);
        }
        return MotorState.UNKNOWN;
    }

    /**
     * 获取执行器当前状态
     *
     * @param motorId 执行器id
     * @return 执行器当前状态
     */
    public List<MotorState> getMotorState(int... motorId) {
        List<MotorState> states;

        try {
            List<Integer> motorIdList = new ArrayList<>();
            for (int id : motorId) {
                motorIdList.add(id);
            }

            // Sent through the global proxy without a session id, unlike lock and unlock, which
            // send the same message type with one.
            Response response = motor.call("/checkServoStatus", ProtoParam.create(Motion.MotorIds.newBuilder()
                    .addAllIds(motorIdList)
                    .build()));

            ProtoParam<Motion.ServoStatusList> protoParam = ProtoParam.from(response.getParam(),
                    Motion.ServoStatusList.class);

            List<Motion.ServoStatus> statuses = protoParam.getProtoMessage().getServoStatusList();
            states = new ArrayList<>();

            for (Motion.ServoStatus st : statuses) {
                // Only the status code is kept, so the list follows the service's reply order;
                // codes with no MotorState constant become UNKNOWN.
                states.add(MotorState.forNumber(st.getStatus()));
            }
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return states;
    }

    /**
     * 订阅执行器错误事件
     *
     * @param receiver 执行器错误事件的接收器
     */
    public void subscribeMotorErrorEvent(MotorErrorReceiver receiver) {
        // Subscribes the receiver on the global context to the "/motorError" topic.
        Master.get().getGlobalContext().subscribe(receiver, "/motorError");
    }

    /**
     * 取消订阅执行器错误事件
     *
     * @param receiver 执行器错误事件的接收器
     */
    public void unsubscribeMotorErrorEvent(MotorErrorReceiver receiver) {
        Master.get().getGlobalContext().unsubscribe(receiver);
    }

    // ----------------------------------------------------------------------
    //  私有
    // ----------------------------------------------------------------------
    private CompetitionSession createCompetitionSession(final List<MotionParam> motorArgs) {
        final List<CompetingItem> competingItems = new ArrayList<>();
        for (MotionParam motorArg : motorArgs) {
            competingItems.add(new CompetingItem("motor", "motor-" + motorArg.getId()));
        }

        return Master.get()
                .getGlobalContext()
                .openCompetitionSession()
                .addCompeting(new Competing() {
                    @Override
                    public List<CompetingItem> getCompetingItems() {
                        return competingItems;
                    }
                });
    }

    /**
     * Same as createCompetitionSession but takes bare ids, for lockMotor and unlockMotor.
     */
    private CompetitionSession createCompetitionSessionForIds(final List<Integer> motorIds) {
        final List<CompetingItem> competingItems = new ArrayList<>();
        for (int id : motorIds) {
            competingItems.add(new CompetingItem("motor", "motor-" + id));
        }

        return Master.get()
                .getGlobalContext()
                .openCompetitionSession()
                .addCompeting(new Competing() {
                    @Override
                    public List<CompetingItem> getCompetingItems() {
                        return competingItems;
                    }
                });
    }

    /**
     * Maps ids 1–14 to Chinese joint names shown to developers; any other id returns a fixed
     * invalid-id label rather than null.
     */
    private String idToName(int id) {
        switch (id) {
            case 1:
                return "右肩膀";
            case 2:
                return "右前臂";
            case 3:
                return "左肩膀";
            case 4:
                return "左前臂";
            case 5:
                return "右大腿";
            case 6:
                return "右小腿";
            case 7:
                return "右脚";
            case 8:
                return "左大腿";
            case 9:
                return "左小腿";
            case 10:
                return "左脚";
            case 11:
                return "歪头";
            case 12:
                return "点头";
            case 13:
                return "转头";
            case 14:
                return "腰";
            default:
                return "无效的舵机ID";
        }
    }

}
