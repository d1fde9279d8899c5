/*
 * Implements ISysEventApi over two channels: broadcasts for event subscription, and a "sys_event"
 * service proxy for battery and active-status queries and publishing. subscribe creates one Binder
 * per action and broadcasts it with the process id, an optional skill name and, for key events, a
 * priority. The peer answers on that Binder, first with a subscription result whose uuid is stored
 * on the receiver, then with event parcels. Event payloads are deserialized against a fixed class
 * set and dispatched only when the receiver, event and payload types agree, and the stored uuids
 * later drive re-subscription and unsubscription.
 */
package com.calrorex.mini.sysevent;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.master.skill.MasterSkill;
import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.mini.SDKInit;
import com.calrorex.mini.sysevent.data.Constants;
import com.calrorex.mini.sysevent.event.BatteryEvent;
import com.calrorex.mini.sysevent.event.SysActiveEvent;
import com.calrorex.mini.sysevent.event.base.BaseEvent;
import com.calrorex.mini.sysevent.event.base.KeyEvent;
import com.calrorex.mini.sysevent.listener.publish.PublishSysActiveStatusListener;
import com.calrorex.mini.sysevent.listener.subscribe.GetBatteryInfoListener;
import com.calrorex.mini.sysevent.listener.subscribe.GetSysActiveStatusListener;
import com.calrorex.mini.sysevent.receiver.BatteryEventReceiver;
import com.calrorex.mini.sysevent.receiver.KeyEventReceiver;
import com.calrorex.mini.sysevent.receiver.SysActiveStatusEventReceiver;
import com.calrorex.mini.sysevent.receiver.base.BaseReceiver;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.ULog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class SysEventApiImpl implements ISysEventApi {


    public static final String TAG = SysEventApi.class.getName();

    /**
     * Only these classes may be deserialized from an event parcel. Protobuf messages serialize
     * through GeneratedMessageLite$SerializedForm, which carries a String, a Class and a byte
     * array, so those must be allowed too, with the messages' serializable base class that the
     * Class brings along.
     */
    private static final Set<String> EVENT_CLASS_NAMES = new HashSet<>(Arrays.asList(
            SysMasterEvent.TouchEvent.class.getName(),
            SysMasterEvent.ActiveStatusData.class.getName(),
            SysMasterEvent.BatteryStatusData.class.getName(),
            SysMasterEvent.TouchEvent.class.getSuperclass().getName(),
            "com.google.protobuf.GeneratedMessageLite$SerializedForm",
            "java.lang.String",
            "java.lang.Class",
            "[B"));

    /**
     * Reads a parcel laid out as a string followed by a byte array holding a Java-serialized
     * object. The string is only checked for null, but reading it moves the parcel position to the
     * byte array. Any failure, whether a missing field, a rejected class or a stream error, yields
     * null.
     */
    private static Serializable readEventSerializable(Parcel data) {
        String name = data.readString();
        if (name == null) {
            return null;
        }
        byte[] bytes = data.createByteArray();
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Descriptor names use Class.getName form, so a byte[] field arrives as "[B" and a
                // nested class carries a $. Any name outside the set aborts the whole read with
                // InvalidClassException, which the catch below handles as an IOException.
                if (!EVENT_CLASS_NAMES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected event class");
                }
                return super.resolveClass(desc);
            }
        }) {
            Object object = in.readObject();
            // A serialized null reference also comes back as null here.
            return object instanceof Serializable ? (Serializable) object : null;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used only by the battery and active-status methods; subscription goes through broadcasts
     * instead.
     */
    private ServiceProxy mSysEventProxy;

    /**
     * The timeout of 15 * 1000 is half the 30 * 1000 that StandupApi sets, and it is configured
     * once for this proxy.
     */
    private SysEventApiImpl() {
        Master master = Master.get();
        mSysEventProxy = master.getGlobalContext().createSystemServiceProxy("sys_event");

        CallConfiguration configuration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .setTimeout(15 * 1000)
                .build();
        mSysEventProxy.setConfiguration(configuration);
    }

    public static ISysEventApi get() {
        return SysEventApiHolder.instance;
    }

    /**
     * The JVM initializes this holder, and so runs the private constructor, on the first get() and
     * only once.
     */
    private static class SysEventApiHolder {
        static ISysEventApi instance = new SysEventApiImpl();
    }

    /**
     * A null event or a null actions list is logged and dropped without telling the caller. A
     * KeyEvent with no priority gets NORMAL written into the caller's own event object, because
     * doSubscribe reads priority().getNumber() for every key-event broadcast. A RemoteException is
     * only printed.
     */
    @Override
    public final void subscribe(BaseEvent event, BaseReceiver receiver) {
        if (event == null) {
            ULog.d("subscribe event is empty!!!");
            return;
        }
        List<String> actions = event.actions();
        if (actions == null) {
            ULog.d("event actions is empty!!!");
            return;
        }
        if (event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) event;
            if (keyEvent.priority() == null) {
                keyEvent.setPriority(SysMasterEvent.Priority.NORMAL);
            }
        }
        try {
            doSubscribe(receiver, event, actions);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Whether the receiver already holds uuids, which onTransact stores from subscription results,
     * picks between resending and a first subscription. When resending, the actions argument is
     * ignored and each stored uuid goes out with its recorded Binder and action. Every broadcast
     * is followed by a 5 ms sleep on the calling thread, so three actions block for at least 15
     * ms.
     */
    private void doSubscribe(BaseReceiver receiver, BaseEvent event, List<String> actions) throws RemoteException {
        Set<String> uuidSet = receiver.getUuidSet();

        // 当有uuid的时候，说明之前订阅过，通过UUID保存的Binder
        if (uuidSet.size() != 0) {
            for (String uuid : uuidSet) {
                Bundle bundle = new Bundle();
                bundle.putBinder(Constants.EVENT_BINDER_KEY, receiver.getBinder(uuid));
                bundle.putString(Constants.EVENT_ACTION_KEY, receiver.getAction(uuid));
                bundle.putInt(Constants.EVENT_PID_KEY, Process.myPid());
                String skillName = event.getSkillName();
                // An empty or null skill name is neither sent nor recorded, so any name the
                // receiver recorded earlier stays in place.
                if (!TextUtils.isEmpty(skillName)) {
                    bundle.putString(Constants.EVENT_SKILL_NAME_KEY, skillName);
                    receiver.setSkillName(skillName);
                }
                if (event instanceof KeyEvent) {
                    // Never null here, because subscribe fills in NORMAL before calling
                    // doSubscribe.
                    bundle.putInt(Constants.EVENT_PRIORITY_KEY, ((KeyEvent) event).priority().getNumber()); //优先级
                }
                Intent intent = new Intent();
                intent.setAction(Constants.SUBSCRIBE_ACTION);
                intent.putExtra(Constants.SUBSCRIBE_BUNDLE_KEY, bundle);
                SDKInit.getContext().sendBroadcast(intent);
                ULog.d("doSubscribe:====packageName:" + SDKInit.getContext().getPackageName() + "===uuid:" + uuid + "====action:" + receiver.getAction(uuid) + "===skillname:" + skillName);

                sleep(5);
            }
            // Comes after the loop, so each uuid is read together with its Binder and action
            // before the receiver's data is dropped.
            receiver.clear();//清空数据
        } else {
            // 发送订阅请求（首次订阅）
            for (String action : actions) {
                Bundle bundle = new Bundle();
                // A fresh Binder per action captures receiver, event and that action, so the uuid
                // in its later subscription result is tied to exactly this action.
                IBinder binder = getBinder(receiver, event, action);
                bundle.putBinder(Constants.EVENT_BINDER_KEY, binder);
                bundle.putString(Constants.EVENT_ACTION_KEY, action);
                bundle.putInt(Constants.EVENT_PID_KEY, Process.myPid());
                String skillName = event.getSkillName();
                if (!TextUtils.isEmpty(skillName)) {
                    bundle.putString(Constants.EVENT_SKILL_NAME_KEY, skillName);
                    receiver.setSkillName(skillName);
                }
                if (event instanceof KeyEvent) {
                    bundle.putInt(Constants.EVENT_PRIORITY_KEY, ((KeyEvent) event).priority().getNumber()); //优先级
                }
                Intent intent = new Intent();
                intent.setAction(Constants.SUBSCRIBE_ACTION);
                intent.putExtra(Constants.SUBSCRIBE_BUNDLE_KEY, bundle);
                SDKInit.getContext().sendBroadcast(intent);
                sleep(5);
            }
        }
    }

    /**
     * Builds the object the peer transacts with for one action. Code SUBSCRIBE_RESULT_CODE carries
     * a JSON string with the assigned uuid, and ON_EVENT_CODE carries a serialized event payload;
     * any other code goes straight to the final delegation.
     */
    @NonNull
    private Binder getBinder(BaseReceiver receiver, BaseEvent event, String action) throws RemoteException {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
                ULog.d("onTransact====code:" + code + "=====data:" + data + "======reply" + reply);

                if (code == Constants.SUBSCRIBE_RESULT_CODE) { //订阅结果
                    String json = data.readString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        ULog.d("subscribe result:" + jsonObject.opt(Constants.STATUS_OK) + "===message:" +
                                jsonObject.opt(Constants.STATUS_ERROR) + "====uuid:" + jsonObject.opt(Constants.UUID_KEY));
                        String uuid = (String) jsonObject.opt(Constants.UUID_KEY);
                        // Records uuid to action and uuid to this Binder on the receiver;
                        // doSubscribe's resend branch and unsubscribe read these pairs back.
                        receiver.addUuidActionPairs(uuid, action);
                        receiver.addBinder(uuid, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == Constants.ON_EVENT_CODE) { //收到事件
                    // A null result matches none of the branches below, so nothing is dispatched
                    // and nothing is written to reply.
                    Serializable receivedEvent = readEventSerializable(data);
                    if (receivedEvent instanceof SysMasterEvent.TouchEvent) {
                        SysMasterEvent.TouchEvent t = (SysMasterEvent.TouchEvent) receivedEvent;
                        ULog.d("received touch event:"+t.toString());
                        // The receiver runs only when both receiver and subscribed event types
                        // match the payload; for example, a TouchEvent reaching a
                        // BatteryEventReceiver is logged and ignored, with no int written. The
                        // receiver's boolean goes back to the peer as 1 or 0.
                        if (receiver instanceof KeyEventReceiver && event instanceof KeyEvent) {
                            boolean ret = ((KeyEventReceiver) receiver).onReceive(((KeyEvent) event).unWrap(t));
                            reply.writeInt(ret ? 1 : 0);
                            ULog.d("reply client:" + (ret ? 1 : 0));
                        }
                    }else if (receivedEvent instanceof SysMasterEvent.ActiveStatusData) {
                        SysMasterEvent.ActiveStatusData t = (SysMasterEvent.ActiveStatusData) receivedEvent;
                        ULog.d("received ActiveStatus event:"+t.toString());
                        // Same type check and 1 or 0 reply as the touch branch, here for
                        // active-status payloads.
                        if (receiver instanceof SysActiveStatusEventReceiver && event instanceof SysActiveEvent) {
                            boolean ret = receiver.onReceive(((SysActiveEvent) event).unWrap(t));
                            reply.writeInt(ret ? 1 : 0);
                            ULog.d("reply client:" + (ret ? 1 : 0));
                        }
                    }else if (receivedEvent instanceof SysMasterEvent.BatteryStatusData) {
                        SysMasterEvent.BatteryStatusData t = (SysMasterEvent.BatteryStatusData) receivedEvent;
                        ULog.d("received BatteryStatus event:"+t.toString());
                        if (receiver instanceof BatteryEventReceiver && event instanceof BatteryEvent) {
                            boolean ret = ((BatteryEventReceiver) receiver).onReceive(((BatteryEvent) event).unWrap(t));
                            reply.writeInt(ret ? 1 : 0);
                            ULog.d("reply client:" + (ret ? 1 : 0));
                        }
                    }
                }
                // Every transaction, whatever its code, ends as an interface-descriptor query on
                // the base Binder, which writes the descriptor string into reply after any int
                // written above and returns true.
                return super.onTransact(IBinder.INTERFACE_TRANSACTION, data, reply, flags);
            }
        };
    }

    /**
     * Sends one removal broadcast per stored uuid, each carrying the uuid, its action, this
     * process id and the receiver's skill name, with a 5 ms pause after each. This method does not
     * clear the stored uuids, so while they remain, a later subscribe with the same receiver takes
     * the resend branch.
     */
    @Override
    public final void unsubscribe(BaseReceiver receiver) {
        if (receiver == null) {
            return;
        }
        Set<String> uuidSet = receiver.getUuidSet();
        for (Iterator<String> iterator = uuidSet.iterator(); iterator.hasNext(); ) {
            String uuid = iterator.next();
            String action = receiver.getAction(uuid);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.EVENT_ACTION_KEY, action);
            bundle.putInt(Constants.EVENT_PID_KEY, Process.myPid());
            bundle.putString(Constants.EVENT_SKILL_NAME_KEY, receiver.getSkillName());
            bundle.putString(Constants.UUID_KEY, uuid);
            bundle.putInt(Constants.UNSUBSCRIBE_METHOD, 0); //通过UUID移除
            Intent intent = new Intent();
            intent.setAction(Constants.UNSUBSCRIBE_ACTION);
            intent.putExtra(Constants.UNSUBSCRIBE_BUNDLE_KEY, bundle);
            SDKInit.getContext().sendBroadcast(intent);
            ULog.d("sdk unsubscribe:" + "action" + action + "====packageName:" + SDKInit.getContext().getPackageName() + "=====pid" + Process.myPid()
                    + "=====skillname" + receiver.getSkillName() + "=====uuid" + uuid);
            sleep(5);
        }
    }

    /**
     * SystemClock.sleep takes milliseconds and keeps waiting through interrupts, so each broadcast
     * loop blocks its caller for the full pause.
     */
    private void sleep(long time) {
        SystemClock.sleep(time);
    }

    /**
     * A null skill is ignored. Otherwise the bundle carries only removal method 1 and the skill
     * name, with no uuid, action or pid.
     */
    @Override
    public final void unsubscribeBySkill(MasterSkill skill) {
        if (skill == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.UNSUBSCRIBE_METHOD, 1); //通过skill移除
        bundle.putString(Constants.EVENT_SKILL_NAME_KEY, skill.getName());
        Intent intent = new Intent();
        intent.setAction(Constants.UNSUBSCRIBE_ACTION);
        intent.putExtra(Constants.UNSUBSCRIBE_BUNDLE_KEY, bundle);
        SDKInit.getContext().sendBroadcast(intent);
        ULog.d("sdk unsubscribeBySkill:" + "action====" + "==skillname:" + skill.getName());
        sleep(5);
    }


    /**
     * The listener is captured by the callback and must be non-null; transport failures reach it
     * with their CallException unchanged.
     */
    @Override
    public final void getCurrentBatteryInfo(@NonNull GetBatteryInfoListener getBatteryInfoListener) {
        ULog.i( "getCurrentBatteryInfo");
        // A reply that does not decode goes to onFailure with code 500.
        mSysEventProxy.call(Constants.GET_BATTERY_INFO, new ResponseCallback() {
            @Override
            public void onResponse(Request req, Response rsp) {
                try {
                    ProtoParam<SysMasterEvent.BatteryStatusData> param = ProtoParam.from(rsp.getParam(), SysMasterEvent.BatteryStatusData.class);
                    SysMasterEvent.BatteryStatusData data = param.getProtoMessage();
                    getBatteryInfoListener.onSuccess(data);
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                    getBatteryInfoListener.onFailure(new CallException(500, e.getMessage()));
                }
            }

            @Override
            public void onFailure(Request req, CallException e) {
                getBatteryInfoListener.onFailure(e);
            }
        });
    }

    /**
     * Blocking form that returns the decoded BatteryStatusData, or null when either the call or
     * the decoding fails; the caller cannot tell the two failures apart.
     */
    @Override
    public final SysMasterEvent.BatteryStatusData getCurrentBatteryInfoSync() {
        try {
            Response response = mSysEventProxy.call(Constants.GET_BATTERY_INFO);
            ProtoParam<SysMasterEvent.BatteryStatusData> param = ProtoParam.from(response.getParam(), SysMasterEvent.BatteryStatusData.class);
            return param.getProtoMessage();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 发布系统活动状态
     */
    public final void publishSysActiveStatus(SysMasterEvent.ActivieStatusType newStatus, @NonNull PublishSysActiveStatusListener listener) {
        ULog.i( "publishSysActiveStatus");
        // The status travels as an ActiveStatusData message with only newStatus set, the same type
        // the get methods decode.
        Param param = ProtoParam.create(SysMasterEvent.ActiveStatusData.newBuilder().setNewStatus(newStatus).build());
        mSysEventProxy.call(Constants.SEND_SYS_ACTIVE, param, new ResponseCallback() {
            @Override
            public void onResponse(Request req, Response rsp) {
                ULog.i( "状态发布成功=======");
                // The response body is never read, so any reply counts as success.
                listener.onSuccess();
            }

            @Override
            public void onFailure(Request req, CallException e) {
                ULog.i( "状态发布失败=======");
                listener.onFailure(e);
            }
        });
    }

    /**
     * 同步发布系统活动状态
     */
    public final void publishSysActiveStatusSync(SysMasterEvent.ActivieStatusType newStatus) {
        ULog.i( "publishSysActiveStatusSync");
        // Sends the same message as the callback form, but the result is discarded and a
        // CallException is only printed, so the caller gets no signal either way.
        Param param = ProtoParam.create(SysMasterEvent.ActiveStatusData.newBuilder().setNewStatus(newStatus).build());
        try {
            mSysEventProxy.call(Constants.SEND_SYS_ACTIVE, param);
        } catch (CallException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前系统活动状态
     */
    @Override
    public final void getCurrentSysActiveStatus(@NonNull GetSysActiveStatusListener getSysActiveStatusListener) {
        // Mirrors getCurrentBatteryInfo using GET_SYS_ACTIVE and ActiveStatusData, and passes
        // transport failures through unchanged.
        ULog.i("getCurrentSysActiveStatus");
        // A reply that does not decode goes to onFailure with code 500.
        mSysEventProxy.call(Constants.GET_SYS_ACTIVE, new ResponseCallback() {
            @Override
            public void onResponse(Request req, Response rsp) {
                try {
                    ProtoParam<SysMasterEvent.ActiveStatusData> param = ProtoParam.from(rsp.getParam(), SysMasterEvent.ActiveStatusData.class);
                    SysMasterEvent.ActiveStatusData data = param.getProtoMessage();
                    getSysActiveStatusListener.onSuccess(data);
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                    getSysActiveStatusListener.onFailure(new CallException(500, e.getMessage()));
                }
            }

            @Override
            public void onFailure(Request req, CallException e) {
                getSysActiveStatusListener.onFailure(e);
            }
        });
    }

    @Override
    public final SysMasterEvent.ActiveStatusData getCurrentSysActiveStatusSync() {
        // Blocking; returns null when either the call or the decoding fails.
        ULog.i( "getSysActiveStatusSync");
        try {
            Response response = mSysEventProxy.call(Constants.GET_SYS_ACTIVE);
            ProtoParam<SysMasterEvent.ActiveStatusData> param = ProtoParam.from(response.getParam(), SysMasterEvent.ActiveStatusData.class);
            return param.getProtoMessage();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return null;
        }
    }


}
