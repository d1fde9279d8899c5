/*
 * Checks the sensor and posture APIs of the mini SDK against StandInRobot. Each test sets a
 * condition on the robot (an obstacle, a system property, a raised error or a fall) and then reads
 * it back through the public API singletons. The subscription tests subscribe a receiver, trigger
 * one event, unsubscribe and trigger again, then assert exactly one delivery, so they cover both
 * delivery and removal. JUnit builds a fresh instance for each test, so the collecting lists start
 * empty.
 */
package com.calrorex.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorex.masterevent.protos.RobotGestures;
import com.calrorex.mini.infrared.InfraredApi;
import com.calrorex.mini.standup.FallClimbEventReceiver;
import com.calrorex.mini.standup.GetRobotGestureCallback;
import com.calrorex.mini.standup.StandupApi;
import com.calrorex.mini.sys.SysApi;
import com.calrorex.mini.sys.receiver.SysErrorReceiver;
import com.calrorex.standin.StandInRobot;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class SensorsTest {

    /**
     * Obtained through get() rather than constructed; each test sets the robot state it later
     * reads instead of relying on defaults.
     */
    private final StandInRobot robot = StandInRobot.get();

    @Test
    public void infraredDistanceIsWhatTheRobotMeasures() {
        robot.placeObstacle(42);
        assertEquals(42, InfraredApi.get().distance());
    }

    @Test
    public void robotIdComesFromThePropertyBeforeTheService() {
        robot.setRobotSid("sid-from-service");
        // An empty ro.robot.sid makes readRobotId fall back to the sid the service reports; once
        // the property holds a value that value wins, as the second assertion shows.
        ShadowSystemProperties.override("ro.robot.sid", "");
        assertEquals("sid-from-service", SysApi.get().readRobotId());
        ShadowSystemProperties.override("ro.robot.sid", "sid-from-property");
        assertEquals("sid-from-property", SysApi.get().readRobotId());
    }

    @Test
    public void sysErrorsReachTheSubscriberUntilItUnsubscribes() {
        // A one-element array lets the anonymous receiver increment a count held by the enclosing
        // method.
        int[] errors = new int[1];
        SysErrorReceiver receiver = new SysErrorReceiver() {
            @Override
            protected void onSysError() {
                errors[0]++;
            }
        };
        SysApi.get().subscribeSysErrorEvent(receiver);
        robot.raiseSysError();
        // The second raiseSysError comes after unsubscribing, so a final count of 1 shows the
        // receiver was removed; a count of 2 would mean it still listens.
        SysApi.get().unsubscribeSysErrorEvent(receiver);
        robot.raiseSysError();
        assertEquals(1, errors[0]);
    }

    @Test
    public void postureSkillsChangeTheGestureTheRobotReports() {
        List<String> answers = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                // Success records the request path and failure records the error code as text, so
                // the final list gives the order of the three skill calls and also shows that none
                // failed.
                answers.add(request.getPath());
            }

            @Override
            public void onFailure(Request request, CallException e) {
                answers.add(e.getCode() + "");
            }
        };
        StandupApi standup = StandupApi.get();
        standup.sitdown(callback);
        assertEquals(RobotGestures.GestureType.SITDOWN, standup.getRobotGesture());
        standup.squatdown(callback);
        List<RobotGestures.GestureType> seen = new ArrayList<>();
        // seen ends up holding only SQUATDOWN although standUp follows, so the callback reports
        // the gesture current when it is asked and is not called again on later changes.
        standup.getRobotGestureSync(new GetRobotGestureCallback() {
            @Override
            protected void getRobotGesture(RobotGestures.GestureType gestureType) {
                seen.add(gestureType);
            }

            @Override
            public void onFailure(Request request, CallException e) {
            }
        });
        standup.standUp(callback);
        assertEquals(RobotGestures.GestureType.STAND, standup.getRobotGesture());
        assertEquals(List.of(RobotGestures.GestureType.SQUATDOWN), seen);
        assertEquals(List.of("/sitdown", "/squatdown", "/standup"), answers);
    }

    @Test
    public void fallClimbStatusAndEvents() {
        List<RobotGestures.FallClimbType> events = new ArrayList<>();
        FallClimbEventReceiver receiver = new FallClimbEventReceiver() {
            @Override
            protected void onFallClimb(RobotGestures.FallClimbType fallClimbType) {
                events.add(fallClimbType);
            }
        };
        StandupApi.get().subscribeFallClimbEvent(receiver);
        // A fall start sets the fall status and also makes the reported gesture LIEDOWN.
        robot.fallAndClimb(RobotGestures.FallClimbType.START_FALLCLIMB);
        assertEquals(RobotGestures.FallClimbType.START_FALLCLIMB, StandupApi.get().getRobotFallStatus());
        assertEquals(RobotGestures.GestureType.LIEDOWN, StandupApi.get().getRobotGesture());
        StandupApi.get().unsubscribeFallClimbEvent(receiver);
        // Raised after unsubscribing, FINISH_FALLCLIMB must not reach the receiver, yet
        // getRobotFallStatus must still show it.
        robot.fallAndClimb(RobotGestures.FallClimbType.FINISH_FALLCLIMB);
        assertEquals(List.of(RobotGestures.FallClimbType.START_FALLCLIMB), events);
        assertTrue(StandupApi.get().getRobotFallStatus() == RobotGestures.FallClimbType.FINISH_FALLCLIMB);
    }
}
