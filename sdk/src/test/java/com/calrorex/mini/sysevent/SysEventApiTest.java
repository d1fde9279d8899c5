/*
 * Exercises the system event API against StandInRobot under Robolectric. Receivers are subscribed
 * through the API, and the robot's event hub then fires head touches, key presses, battery changes
 * and active-status changes. Each test checks which receivers ran and what answers the hub got
 * back. Receivers record what they see as strings in the shared events list, which the assertions
 * compare in order. Hub subscriptions are read only after idle() has run the main looper's queued
 * work. The last test bypasses the API and subscribes action receivers straight to the master's
 * global context.
 */
package com.calrorex.mini.sysevent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorex.master.Master;
import com.calrorex.master.skill.MasterSkill;
import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.data.KeyCode;
import com.calrorex.mini.sysevent.event.BatteryEvent;
import com.calrorex.mini.sysevent.event.HeadEvent;
import com.calrorex.mini.sysevent.event.PowerButtonEvent;
import com.calrorex.mini.sysevent.event.SysActiveEvent;
import com.calrorex.mini.sysevent.event.VolumeEvent;
import com.calrorex.mini.sysevent.event.base.KeyEvent;
import com.calrorex.mini.sysevent.handler.EventHandler;
import com.calrorex.mini.sysevent.listener.publish.PublishSysActiveStatusListener;
import com.calrorex.mini.sysevent.listener.subscribe.GetBatteryInfoListener;
import com.calrorex.mini.sysevent.listener.subscribe.GetSysActiveStatusListener;
import com.calrorex.mini.sysevent.receiver.ActionEventReceiver;
import com.calrorex.mini.sysevent.receiver.BatteryEventReceiver;
import com.calrorex.mini.sysevent.receiver.KeyEventReceiver;
import com.calrorex.mini.sysevent.receiver.SysActiveStatusEventReceiver;
import com.calrorex.mini.sysevent.receiver.base.Receiver;
import com.calrorex.standin.StandInRobot;
import com.calrorex.standin.SysEventHub;
import com.calrorex.transport.message.CallException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class SysEventApiTest {

    /**
     * The robot, its hub and the API all come from get() calls. JUnit builds a fresh instance for
     * each test, so each test starts with its own empty events list.
     */
    private final StandInRobot robot = StandInRobot.get();
    private final SysEventHub hub = robot.sysEvents();
    private final ISysEventApi api = SysEventApi.get();
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a key receiver that records "keyCode type" for each event and returns the given
     * answer. That answer is what shows up in the list the hub's touch and press methods return.
     */
    private KeyEventReceiver keys(boolean answer) {
        return new KeyEventReceiver() {
            @Override
            public boolean onReceive(KeyEvent data) {
                events.add(data.keyCode() + " " + data.type());
                return answer;
            }
        };
    }

    /**
     * Runs the tasks queued on the main looper. The tests call it after subscribing or
     * unsubscribing and before they read the hub's subscriptions.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void keyEventsReachTheirReceiversAndTheAnswerGoesBack() {
        KeyEventReceiver head = keys(true);
        api.subscribe(HeadEvent.newInstance(), head);
        VolumeEvent volume = VolumeEvent.newInstance();
        api.subscribe(volume, keys(false));
        api.subscribe(PowerButtonEvent.newInstance(), keys(true));
        idle();
        // The three events give seven hub subscriptions. Other tests show a volume event holds
        // four, and unsubscribing the head receiver drops one, leaving two for the power button (1
        // + 4 + 2).
        assertEquals(7, hub.subscriptions().size());
        assertEquals(SysMasterEvent.Priority.NORMAL, volume.priority());
        // The first subscription in the hub's map carries the numeric value of the NORMAL priority
        // that the volume event reports.
        assertEquals(SysMasterEvent.Priority.NORMAL_VALUE, hub.subscriptions().values().iterator().next().priority);

        // Each fire returns one answer per receiver that got the event: true from the head
        // receiver, false from the volume receiver and true from the power receiver.
        assertEquals(Arrays.asList(true), hub.touchHead());
        assertEquals(Arrays.asList(false), hub.pressVolumeKey(false, true));
        assertEquals(Arrays.asList(true), hub.pressPowerKey());
        // Events are recorded in firing order as key code name and event type.
        // pressVolumeKey(false, true) is expected to give the volume-down code with type KEY_DOWN.
        assertEquals(Arrays.asList("KEYCODE_HEAD CLICK", "KEYCODE_VOLUME_DOWN_KEY_DOWN KEY_DOWN",
                "KEYCODE_POWER_KEY_DOWN CLICK"), events);

        // Unsubscribing the head receiver removes its single subscription, so a head touch then
        // reaches nobody and returns an empty list rather than null.
        api.unsubscribe(head);
        idle();
        assertEquals(new ArrayList<Boolean>(), hub.touchHead());
        assertEquals(6, hub.subscriptions().size());
    }

    @Test
    public void batteryAndActiveStatusEvents() {
        api.subscribe(BatteryEvent.newInstance(), new BatteryEventReceiver() {
            @Override
            public boolean onReceive(BatteryEvent data) {
                events.add("battery " + data.getLevel() + " " + data.getLevelStatus() + " " + data.getStatus());
                return true;
            }
        });
        api.subscribe(SysActiveEvent.newInstance(), new SysActiveStatusEventReceiver() {
            @Override
            public boolean onReceive(SysActiveEvent data) {
                events.add("active " + data.getOldStatus() + " -> " + data.getNewStatus());
                return false;
            }
        });
        idle();
        // The battery receiver sees the three numbers as level, level status and status, in that
        // order. Its true answer is the only element returned.
        assertEquals(Arrays.asList(true), hub.changeBattery(15, 2, 1));
        // Publishing ACTIVE reaches the active-status receiver with IDLE as the old status. That
        // receiver's false answer is never checked.
        api.publishSysActiveStatusSync(SysMasterEvent.ActivieStatusType.ACTIVE);
        assertEquals(Arrays.asList("battery 15 2 1", "active IDLE -> ACTIVE"), events);
    }

    @Test
    public void aReceiverOfAnotherTypeGetsNothing() {
        // A battery receiver is subscribed here to a head event. The touch still yields one answer
        // for that subscription, but the answer is null and the receiver's onReceive never runs.
        api.subscribe(HeadEvent.newInstance(), new BatteryEventReceiver() {
            @Override
            public boolean onReceive(BatteryEvent data) {
                events.add("battery");
                return true;
            }
        });
        idle();
        List<Boolean> answers = hub.touchHead();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(events.isEmpty());
    }

    @Test
    public void resubscribingReusesTheStoredBinders() {
        KeyEventReceiver volume = keys(true);
        api.subscribe(VolumeEvent.newInstance(), volume);
        idle();
        api.unsubscribe(volume);
        idle();
        assertTrue(hub.subscriptions().isEmpty());
        // After unsubscribing, the hub holds nothing, yet the receiver still keeps the four ids
        // its volume subscription created.
        assertEquals(4, volume.getUuidSet().size());

        // Subscribing the same receiver to a head event brings back those four volume
        // subscriptions instead of adding a head one. The hub again has four, volume presses still
        // reach the receiver, and a head touch reaches nobody.
        api.subscribe(HeadEvent.newInstance(), volume);
        idle();
        assertEquals(4, hub.subscriptions().size());
        assertEquals(4, volume.getUuidSet().size());
        hub.pressVolumeKey(true, false);
        assertEquals(new ArrayList<Boolean>(), hub.touchHead());
        // pressVolumeKey(true, false) is expected to record the volume-up code with type KEY_UP.
        assertEquals(Arrays.asList("KEYCODE_VOLUME_UP_KEY_UP KEY_UP"), events);
    }

    @Test
    public void unsubscribingBySkillDropsThatSkillsSubscriptions() {
        MasterSkill skill = new MasterSkill("dance");
        // A head event built with a skill ties its subscription to that skill, while the power
        // event is built without one.
        api.subscribe(HeadEvent.newInstance(skill), keys(true));
        api.subscribe(PowerButtonEvent.newInstance(), keys(true));
        idle();
        // Dropping the skill's subscriptions removes the head event's one and keeps the power
        // button's two, so only the power key still gets an answer.
        api.unsubscribeBySkill(skill);
        idle();
        assertEquals(2, hub.subscriptions().size());
        assertEquals(new ArrayList<Boolean>(), hub.touchHead());
        assertEquals(Arrays.asList(true), hub.pressPowerKey());
    }

    @Test
    public void batteryAndActiveStatusQueries() {
        hub.changeBattery(42, 1, 0);
        // The battery set on the hub is what the blocking query reads back, 42 here.
        assertEquals(42, api.getCurrentBatteryInfoSync().getLevel());
        // No idle() runs in this test, so every listener's answer must already be in the events
        // list when the final assertion runs.
        api.publishSysActiveStatus(SysMasterEvent.ActivieStatusType.SLEEP, new PublishSysActiveStatusListener() {
            @Override
            public void onSuccess() {
                events.add("published");
            }

            @Override
            public void onFailure(CallException e) {
                events.add("failed " + e.getCode());
            }
        });
        // After publishing SLEEP, the current status reports SLEEP as the new one. Publishing
        // ACTIVE below makes the next query report SLEEP as old and ACTIVE as new.
        assertEquals(SysMasterEvent.ActivieStatusType.SLEEP, api.getCurrentSysActiveStatusSync().getNewStatus());
        api.getCurrentBatteryInfo(new GetBatteryInfoListener() {
            @Override
            public void onSuccess(SysMasterEvent.BatteryStatusData data) {
                events.add("battery " + data.getLevel());
            }

            @Override
            public void onFailure(CallException e) {
                events.add("failed " + e.getCode());
            }
        });
        api.publishSysActiveStatusSync(SysMasterEvent.ActivieStatusType.ACTIVE);
        api.getCurrentSysActiveStatus(new GetSysActiveStatusListener() {
            @Override
            public void onSuccess(SysMasterEvent.ActiveStatusData data) {
                events.add("active " + data.getOldStatus() + " -> " + data.getNewStatus());
            }

            @Override
            public void onFailure(CallException e) {
                events.add("failed " + e.getCode());
            }
        });
        assertEquals(Arrays.asList("published", "battery 42", "active SLEEP -> ACTIVE"), events);
    }

    @Test
    public void actionEventReceiverParsesTheTypeOfItsHandlersAction() {
        List<Object> received = new ArrayList<>();
        // The receiver collects whatever parsed payload each action receiver passes on.
        Receiver<Object> receiver = data -> received.add(data);
        EventHandler battery = new EventHandler(ReceiverAction.ACTION_BATTERY_STATE);
        EventHandler head = new EventHandler(SysMasterEvent.Priority.HIGH, ReceiverAction.ACTION_RACKET_HEAD);
        // ActionEventReceiver.type builds a master event receiver whose payload type follows the
        // handler's action. It is subscribed directly to the master's global context, not through
        // the API.
        Master.get().getGlobalContext().subscribe(ActionEventReceiver.type(battery, receiver), battery.action());
        Master.get().getGlobalContext().subscribe(ActionEventReceiver.type(head, receiver), head.action());
        Master.get().getGlobalContext().subscribe(ActionEventReceiver.type(
                new EventHandler("unknown.action"), receiver), ReceiverAction.ACTION_RACKET_HEAD);
        // A battery change and a head touch each deliver one parsed payload: first a
        // BatteryStatusData with level 33, then a TouchEvent whose key code maps to KEYCODE_HEAD.
        hub.changeBattery(33, 0, 1);
        hub.touchHead();
        robot.publish(ReceiverAction.ACTION_RACKET_HEAD, SysMasterEvent.BatteryStatusData.getDefaultInstance());
        // With only two entries expected, neither the unknown-action receiver on the head topic
        // nor the battery payload published on that topic adds anything to received.
        assertEquals(2, received.size());
        assertEquals(33, ((SysMasterEvent.BatteryStatusData) received.get(0)).getLevel());
        assertEquals(KeyCode.KEYCODE_HEAD, KeyCode.get(((SysMasterEvent.TouchEvent) received.get(1))
                .getKeycode().getKeycode()));
    }
}
