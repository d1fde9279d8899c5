/*
 * Keeps subscriptions in insertion order, each under a fresh UUID. A new subscription first
 * removes any earlier one for the same Binder and action, and is removed again if the confirming
 * transaction fails. Unsubscribing removes one UUID when the method is 0; otherwise it removes
 * every subscription whose skill name matches. The "sys_event" service answers with the current
 * battery and active status. /sendSysActive moves the previous new status into oldStatus,
 * completes the call and only then raises the change. The public helpers build touch, key and
 * battery events and pass them to raise.
 */
package com.calrorex.standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.protobuf.Message;
import com.calrorex.master.IncomingCall;
import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.transport.message.CallException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in robot: the system event side. It takes the subscribe and unsubscribe broadcasts, answers
 * each subscribing Binder with transaction 1 (JSON with a UUID), sends each event to the Binders
 * subscribed to its action with transaction 2 (the message's class name, then its Java-serialized
 * bytes) and reads back the receiver's boolean; every event is published on the master under its
 * action too. It also serves the "sys_event" system service.
 */
public final class SysEventHub extends BroadcastReceiver {

    static final String SUBSCRIBE_ACTION = "com.velrerix.alpha.service.sysevent.subscribe";
    static final String UNSUBSCRIBE_ACTION = "com.velrerix.alpha.service.sysevent.unsubscribe";

    public static final String ACTION_RACKET_HEAD = "velrerix.intent.action.racket.head";
    public static final String ACTION_VOLUME_UP_KEY_DOWN = "velrerix.intent.action.volume.up.key.down";
    public static final String ACTION_VOLUME_UP_KEY_UP = "velrerix.intent.action.volume.up.key.up";
    public static final String ACTION_VOLUME_DOWN_KEY_DOWN = "velrerix.intent.action.volume.down.key.down";
    public static final String ACTION_VOLUME_DOWN_KEY_UP = "velrerix.intent.action.volume.down.key.up";
    public static final String ACTION_KEYCODE_POWER_CLICK = "velrerix.intent.action.power.click";
    public static final String ACTION_BATTERY_STATE = "velrerix.intent.action.battery.state";
    public static final String ACTION_SYS_ACTIVE_STATUS = "velrerix.intent.action..sys.active.status";

    /**
     * One subscription: the subscriber's Binder, its action, skill and priority.
     */
    public static final class Subscription {
        public final IBinder binder;
        public final String action;
        public final String skillName;
        public final int priority;

        Subscription(IBinder binder, String action, String skillName, int priority) {
            this.binder = binder;
            this.action = action;
            this.skillName = skillName;
            this.priority = priority;
        }
    }

    private final StandInRobot robot;
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    /**
     * The battery starts at a fixed level of 80 and changes only through changeBattery, whereas a
     * real device reports its measured charge.
     */
    private SysMasterEvent.BatteryStatusData battery = SysMasterEvent.BatteryStatusData.newBuilder()
            .setLevel(80).setLevelStatus(1).setStatus(0).build();
    private SysMasterEvent.ActiveStatusData active = SysMasterEvent.ActiveStatusData.getDefaultInstance();

    SysEventHub(StandInRobot robot) {
        this.robot = robot;
    }

    void register() {
        robot.master.registerService("sys_event", this::handle);
    }

    private void handle(IncomingCall call) throws CallException {
        switch (call.getPath()) {
            case "/getCurrentBatteryInfo":
                call.complete(StandInRobot.proto(battery));
                break;
            case "/getSysActive":
                call.complete(StandInRobot.proto(active));
                break;
            case "/sendSysActive":
                SysMasterEvent.ActivieStatusType status = StandInRobot.read(call,
                        SysMasterEvent.ActiveStatusData.class).getNewStatus();
                active = SysMasterEvent.ActiveStatusData.newBuilder()
                        .setOldStatus(active.getNewStatus()).setNewStatus(status).build();
                call.complete(null);
                raise(ACTION_SYS_ACTIVE_STATUS, active);
                break;
            default:
                throw new CallException(404, "no path " + call.getPath());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SUBSCRIBE_ACTION.equals(intent.getAction())) {
            Bundle request = intent.getBundleExtra("SUBSCRIBE_BUNDLE");
            IBinder binder = request.getBinder("EVENT_BINDER_KEY");
            String action = request.getString("EVENT_ACTION_KEY");
            subscriptions.values().removeIf(s -> s.binder == binder && s.action.equals(action));
            String uuid = UUID.randomUUID().toString();
            subscriptions.put(uuid, new Subscription(binder, action,
                    request.getString("EVENT_SKILL_NAME_KEY"), request.getInt("EVENT_PRIORITY_KEY")));
            Parcel data = Parcel.obtain();
            try {
                data.writeString(new JSONObject().put("STATUS_OK", true).put("UUID", uuid).toString());
                binder.transact(1, data, null, 0);
            } catch (JSONException | RemoteException e) {
                subscriptions.remove(uuid);
            } finally {
                data.recycle();
            }
        } else if (UNSUBSCRIBE_ACTION.equals(intent.getAction())) {
            Bundle request = intent.getBundleExtra("UNSUBSCRIBE_BUNDLE");
            if (request.getInt("UNSUBSCRIBE_METHOD") == 0) {
                subscriptions.remove(request.getString("UUID"));
            } else {
                String skill = request.getString("EVENT_SKILL_NAME_KEY");
                subscriptions.values().removeIf(s -> skill != null && skill.equals(s.skillName));
            }
        }
    }

    /**
     * Sends the event to every Binder subscribed to the action and publishes it on the master.
     * Returns each receiver's answer: true, false, or null where no receiver of the event's type
     * answered.
     */
    public List<Boolean> raise(String action, Message event) {
        List<Boolean> answers = new ArrayList<>();
        for (Subscription subscription : new ArrayList<>(subscriptions.values())) {
            if (subscription.action.equals(action)) {
                answers.add(send(subscription.binder, event));
            }
        }
        robot.publish(action, event);
        return answers;
    }

    private static Boolean send(IBinder binder, Message event) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(event);
            out.flush();
            data.writeString(event.getClass().getName());
            data.writeByteArray(bytes.toByteArray());
            binder.transact(2, data, reply, 0);
            return readAnswer(reply);
        } catch (IOException | RemoteException e) {
            return null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * A receiver of the event's type writes 1 or 0 before the Binder's descriptor; others write
     * only the descriptor.
     */
    private static Boolean readAnswer(Parcel reply) {
        reply.setDataPosition(0);
        int answer;
        try {
            answer = reply.readInt();
        } catch (RuntimeException descriptorOnly) {
            return null;
        }
        return answer == 1 ? Boolean.TRUE : answer == 0 ? Boolean.FALSE : null;
    }

    public List<Boolean> touchHead() {
        return raise(ACTION_RACKET_HEAD, touch(1, SysMasterEvent.TouchEventType.CLICK));
    }

    /**
     * A volume key goes down or up: keycodes 2 to 5 as the SDK's KeyCode numbers them.
     */
    public List<Boolean> pressVolumeKey(boolean volumeUp, boolean keyDown) {
        String action = volumeUp
                ? keyDown ? ACTION_VOLUME_UP_KEY_DOWN : ACTION_VOLUME_UP_KEY_UP
                : keyDown ? ACTION_VOLUME_DOWN_KEY_DOWN : ACTION_VOLUME_DOWN_KEY_UP;
        int keycode = (volumeUp ? 2 : 4) + (keyDown ? 0 : 1);
        return raise(action, touch(keycode, keyDown
                ? SysMasterEvent.TouchEventType.KEY_DOWN : SysMasterEvent.TouchEventType.KEY_UP));
    }

    public List<Boolean> pressPowerKey() {
        return raise(ACTION_KEYCODE_POWER_CLICK, touch(26, SysMasterEvent.TouchEventType.CLICK));
    }

    public List<Boolean> changeBattery(int level, int levelStatus, int status) {
        battery = SysMasterEvent.BatteryStatusData.newBuilder()
                .setLevel(level).setLevelStatus(levelStatus).setStatus(status).build();
        return raise(ACTION_BATTERY_STATE, battery);
    }

    public int batteryLevel() {
        return battery.getLevel();
    }

    /**
     * The subscriptions now held, by UUID.
     */
    public Map<String, Subscription> subscriptions() {
        return subscriptions;
    }

    private static SysMasterEvent.TouchEvent touch(int keycode, SysMasterEvent.TouchEventType type) {
        return SysMasterEvent.TouchEvent.newBuilder()
                .setKeycode(SysMasterEvent.Keycode.newBuilder().setKeycode(keycode)).setType(type).build();
    }
}
