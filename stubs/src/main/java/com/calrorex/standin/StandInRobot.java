package com.calrorex.standin;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.protobuf.Any;
import com.google.protobuf.Int32Value;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.StringValue;
import com.calrorex.master.CallHandler;
import com.calrorex.master.IncomingCall;
import com.calrorex.master.Master;
import com.calrorex.master.competition.ActivateCallback;
import com.calrorex.master.competition.ActivateException;
import com.calrorex.master.competition.CompetingItem;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.master.component.ComponentBaseInfo;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.skill.SkillOpponent;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.masterevent.protos.RobotGestures;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the robot. It is no robot: a plain in-memory replacement of the device, its
 * system services, skills, content providers and broadcasts, so that the SDK runs off the robot.
 * Every answer is computed from its own state and from what callers sent. Master.get() connects
 * it; a new host (the app process, here Robolectric's) gets a freshly started robot, which
 * registers its providers and receivers with that host. The public methods below put it in the
 * states a run needs and raise the robot's events.
 */
public final class StandInRobot {

    public static final String CUSTOMER_STOP_ACTION = "customer.skill.stop";

    private static StandInRobot sRobot;

    final Master master;
    final Application host;
    final Handler main = new Handler(Looper.getMainLooper());
    final MotionService motion;
    final SpeechService speech;
    final SysEventHub sysEvents;
    final VisionSkills vision;
    private final LedService leds = new LedService();
    private final List<String> runningSkills = new ArrayList<>();
    private final List<Pair<String, String>> serviceStates = new ArrayList<>();
    private int irDistance = 35;
    private String robotSid = "standin-0001";
    private RobotGestures.GestureType gesture = RobotGestures.GestureType.STAND;
    private RobotGestures.FallClimbType fallClimb = RobotGestures.FallClimbType.FINISH_FALLCLIMB;
    private String customerApp;

    private StandInRobot(Master master, Application host) {
        this.master = master;
        this.host = host;
        motion = new MotionService(this);
        speech = new SpeechService(this);
        sysEvents = new SysEventHub(this);
        vision = new VisionSkills(this);
    }

    /**
     * Called by Master.get(): a new host gets a freshly started robot.
     */
    public static synchronized void connect(Master master) {
        Application host = ActivityThread.currentApplication();
        if (sRobot != null && sRobot.host == host) {
            return;
        }
        if (sRobot != null) {
            sRobot.main.removeCallbacksAndMessages(null);
        }
        master.reset();
        sRobot = new StandInRobot(master, host);
        sRobot.start();
    }

    /**
     * The robot the master is connected to now.
     */
    public static StandInRobot get() {
        Master.get();
        return current();
    }

    static synchronized StandInRobot current() {
        return sRobot;
    }

    private void start() {
        master.registerService("ir", call -> {
            expect(call, "/IrDetectDistance");
            call.complete(proto(Int32Value.of(irDistance)));
        });
        master.registerService("sys", call -> {
            expect(call, "/readRobotSid");
            call.complete(proto(StringValue.of(robotSid)));
        });
        master.registerService("fallclimb", call -> {
            if ("/getRobotGesture".equals(call.getPath())) {
                call.complete(proto(RobotGestures.Gesture.newBuilder().setType(gesture).build()));
            } else {
                expect(call, "/getrobot/fallstatus");
                call.complete(proto(RobotGestures.FallClimb.newBuilder().setType(fallClimb).build()));
            }
        });
        master.registerSkill("/customer/start", call -> {
            checkIdle();
            try {
                customerApp = read(call, Any.class).unpack(StringValue.class).getValue();
            } catch (InvalidProtocolBufferException e) {
                throw new CallException(400, e.getMessage());
            }
            call.complete(null);
        });
        master.registerSkill("/standup", posture(RobotGestures.GestureType.STAND));
        master.registerSkill("/sitdown", posture(RobotGestures.GestureType.SITDOWN));
        master.registerSkill("/squatdown", posture(RobotGestures.GestureType.SQUATDOWN));
        motion.register();
        master.registerService("led", leds);
        speech.register();
        sysEvents.register();
        vision.register();
        if (host != null) {
            install(new ActionProvider(), ActionProvider.AUTHORITY);
            install(new FaceProvider(), FaceProvider.AUTHORITY);
            IntentFilter filter = new IntentFilter(SysEventHub.SUBSCRIBE_ACTION);
            filter.addAction(SysEventHub.UNSUBSCRIBE_ACTION);
            host.registerReceiver(sysEvents, filter);
        }
    }

    private void install(ContentProvider provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.exported = true;
        provider.attachInfo(host, info);
        ShadowContentResolver.registerProviderInternal(authority, provider);
    }

    private CallHandler posture(RobotGestures.GestureType target) {
        return call -> {
            gesture = target;
            call.complete(null);
        };
    }

    // ---------------------------------------------------------------- states a run can set

    /**
     * A skill of this name runs, so skills that need the robot to themselves are refused.
     */
    public void runSkill(String name) {
        runningSkills.add(name);
    }

    /**
     * A service is in this state (such as "fallclimb"), which refuses the same skills.
     */
    public void setServiceState(String service, String state) {
        serviceStates.add(new Pair<>(service, state));
    }

    /**
     * Ends every running skill and service state.
     */
    public void idle() {
        runningSkills.clear();
        serviceStates.clear();
    }

    /**
     * Holds an item (such as "motor", "motor-3") in a session of the robot's own, until released.
     */
    public CompetitionSession hold(String type, String name) {
        CompetitionSession session = master.getGlobalContext().openCompetitionSession()
                .addCompeting(() -> Collections.singletonList(new CompetingItem(type, name)));
        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String sessionId) {
            }

            @Override
            public void onFailure(ActivateException e) {
                throw new IllegalStateException(e);
            }
        });
        return session;
    }

    public void placeObstacle(int distance) {
        irDistance = distance;
    }

    public void setRobotSid(String robotSid) {
        this.robotSid = robotSid;
    }

    public void raiseSysError() {
        master.publish("/sysError", null);
    }

    /**
     * The robot falls and climbs up again: the posture changes and each step is published.
     */
    public void fallAndClimb(RobotGestures.FallClimbType step) {
        fallClimb = step;
        gesture = step == RobotGestures.FallClimbType.START_FALLCLIMB
                ? RobotGestures.GestureType.LIEDOWN : RobotGestures.GestureType.STAND;
        publish("/fallclimb/status", RobotGestures.FallClimb.newBuilder().setType(step).build());
    }

    public RobotGestures.GestureType gesture() {
        return gesture;
    }

    /**
     * The "package:pid" of the app whose customer skill started, or null.
     */
    public String customerApp() {
        return customerApp;
    }

    /**
     * Stops the running robot app, as the robot does when another skill takes over.
     */
    public void stopCustomerApp() {
        customerApp = null;
        host.sendBroadcast(new Intent(CUSTOMER_STOP_ACTION));
    }

    public void publish(String topic, Message message) {
        master.publish(topic, proto(message));
    }

    public MotionService motion() {
        return motion;
    }

    public LedService leds() {
        return leds;
    }

    public SpeechService speech() {
        return speech;
    }

    public SysEventHub sysEvents() {
        return sysEvents;
    }

    public VisionSkills vision() {
        return vision;
    }

    // ---------------------------------------------------------------- helpers for the services

    /**
     * 403 with sub-code 100 and a SkillOpponent while a skill runs or a service state stands.
     */
    void checkIdle() throws CallException {
        if (runningSkills.isEmpty() && serviceStates.isEmpty()) {
            return;
        }
        List<ComponentBaseInfo> skills = new ArrayList<>();
        for (String skill : runningSkills) {
            skills.add(new ComponentBaseInfo(skill));
        }
        List<Pair<ComponentBaseInfo, String>> states = new ArrayList<>();
        for (Pair<String, String> state : serviceStates) {
            states.add(new Pair<>(new ComponentBaseInfo(state.first), state.second));
        }
        throw new CallException(403, 100, "robot is busy",
                ParcelableParam.create(new SkillOpponent(skills, states, new ArrayList<>())));
    }

    static Param proto(Message message) {
        return ProtoParam.create(message);
    }

    static <T extends Message> T read(IncomingCall call, Class<T> type) throws CallException {
        try {
            return ProtoParam.from(call.getParam(), type).getProtoMessage();
        } catch (ProtoParam.InvalidProtoParamException e) {
            throw new CallException(400, e.getMessage());
        }
    }

    static Bundle readBundle(IncomingCall call) throws CallException {
        try {
            Bundle bundle = ParcelableParam.from(call.getParam(), Bundle.class).getParcelable();
            bundle.setClassLoader(StandInRobot.class.getClassLoader());
            return bundle;
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            throw new CallException(400, e.getMessage());
        }
    }

    static void expect(IncomingCall call, String path) throws CallException {
        if (!path.equals(call.getPath())) {
            throw new CallException(404, "no path " + call.getPath());
        }
    }
}
