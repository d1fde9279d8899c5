/*
 * Tests MotorApi and its helpers against the motion state of StandInRobot. The tests cover the
 * fourteen-motor catalogue, moves and angle reads, run modes reaching the robot, locks, servo
 * status codes mapped to MotorState, and motor error subscriptions. Moves and locks report through
 * moveListener and lockListener into one events list, and robot.motion() exposes what the API
 * sent, so a test can check the values on the wire as well as the callbacks. MotionParam
 * validation and AngleChecker clamping are exercised directly, without the robot.
 */
package com.calrorex.mini.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrorex.commons.ResponseListener;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.mini.motor.receiver.MotorErrorReceiver;
import com.calrorex.mini.motor.utils.AngleChecker;
import com.calrorex.motion.protos.Motion;
import com.calrorex.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class MotorApiTest {

    private final StandInRobot robot = StandInRobot.get();
    private final MotorApi motors = MotorApi.get();
    private final List<String> events = new ArrayList<>();

    private final MoveToAngleListener moveListener = new MoveToAngleListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onFailure(int code, String message) {
            events.add("failure " + code);
        }
    };

    private final ResponseListener<Boolean> lockListener = new ResponseListener<Boolean>() {
        @Override
        public void onResponseSuccess(Boolean data) {
            events.add("locked " + data);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            events.add("failure " + errCode);
        }
    };

    @Test
    public void listsTheFourteenMotorsByName() {
        List<MotorInfo> list = motors.getMotorList();
        assertEquals(14, list.size());
        assertEquals("右前臂", list.get(1).getName());
        // Index 1 holds motor 2, and its limits match AngleChecker's limits for id 2, so the list
        // and the checker agree.
        assertEquals(AngleChecker.getLowerLimitAngle(2), list.get(1).getLowerLimitAngle());
        assertEquals(AngleChecker.getUpperLimitAngle(2), list.get(1).getUpperLimitAngle());
        assertEquals("转头", motors.getMotor(13).getName());
        assertNull(motors.getMotor(15));
    }

    @Test
    public void movesAMotorAndReadsItsNewAngleWithTheRunModeSent() {
        // The assertion that follows runs without advancing the looper, so both callbacks arrive
        // by the time moveToAngle returns, and readAngle then gives the target of 100.
        motors.moveToAngle(3, 100, 500, RunMode.CURVE, moveListener);
        assertEquals(Arrays.asList("start", "finished"), events);
        assertEquals(100, motors.readAngle(3));
        // lastMove shows the RunMode's intValue and the 500 ms run time exactly as the robot
        // received them.
        Motion.MotorArg sent = robot.motion().lastMove(3);
        assertEquals(RunMode.CURVE.intValue, sent.getRunMode());
        assertEquals(500, sent.getRunTime());

        // A null listener is accepted for the list form; 50 and 5000 ms lie at the edges of the
        // run times MotionParam allows.
        motors.moveToAngle(Arrays.asList(new MotionParam(1, 10, RunMode.LINEAR, 50),
                new MotionParam(14, 300, RunMode.LINEAR, 5000)), null);
        // Three arguments give two angles: motor 1 reads its target of 10, while motor 14, asked
        // for 300, reads 220.
        List<MotorAngle> angles = motors.readAngle(1, 14, 20);
        assertEquals(2, angles.size());
        assertEquals(10, angles.get(0).getAngle());
        assertEquals(220, angles.get(1).getAngle());

        // A parameter built without a run mode is sent as LINEAR, as the last assertion checks.
        MotionParam noMode = new MotionParam(4, 80);
        noMode.setRunTime(300);
        motors.moveToAngle(Arrays.asList(noMode), moveListener);
        assertEquals(Arrays.asList("start", "finished", "start", "finished"), events);
        assertEquals(RunMode.LINEAR.intValue, robot.motion().lastMove(4).getRunMode());
    }

    @Test
    public void aMotorHeldByAnotherSessionRefusesMovesAndLocks() {
        CompetitionSession other = robot.hold("motor", "motor-5");
        int before = motors.readAngle(5);
        // With motor-5 held elsewhere, both the move and the two-motor lock fail with 403; the
        // lock fails as a whole although motor 4 is free, and motor 5 keeps its angle.
        motors.moveToAngle(5, 100, 500, RunMode.LINEAR, moveListener);
        motors.lockMotor(Arrays.asList(4, 5), lockListener);
        assertEquals(Arrays.asList("failure 403", "failure 403"), events);
        assertEquals(before, motors.readAngle(5));

        other.deactivate();
        motors.moveToAngle(5, 100, 500, RunMode.LINEAR, moveListener);
        assertEquals("finished", events.get(events.size() - 1));
    }

    @Test
    public void motionParamChecksIdAndRunTimeAndClampsTheAngle() {
        // Ids 0 and 15 and run times 49 and 5001 are rejected; together with the 50 and 5000 ms
        // moves accepted above, this puts ids in 1 to 14 and run times in 50 to 5000.
        assertThrows(IllegalArgumentException.class, () -> new MotionParam(0, 90, RunMode.LINEAR, 500));
        assertThrows(IllegalArgumentException.class, () -> new MotionParam(15, 90, RunMode.LINEAR, 500));
        assertThrows(IllegalArgumentException.class, () -> new MotionParam(1, 90, RunMode.LINEAR, 49));
        assertThrows(IllegalArgumentException.class, () -> new MotionParam(1, 90, RunMode.LINEAR, 5001));
        // Angles are adjusted per motor: motor 2 raises 10 to 70, motor 7 lowers 200 to 132 yet
        // keeps 250, and motor 1 keeps 90.
        assertEquals(70, new MotionParam(2, 10, RunMode.LINEAR, 500).getAngle());
        assertEquals(132, new MotionParam(7, 200, RunMode.LINEAR, 500).getAngle());
        assertEquals(250, new MotionParam(7, 250, RunMode.LINEAR, 500).getAngle());
        assertEquals(90, new MotionParam(1, 90, RunMode.LINEAR, 500).getAngle());
        assertTrue(AngleChecker.isSupportedAngle(11, 250));
        // limitAngle brings 131 on motor 11 down to 130, although 250 counts as supported there.
        assertEquals(130, AngleChecker.limitAngle(11, 131));
    }

    @Test
    public void locksAndUnlocksMotors() {
        motors.lockMotor(6, lockListener);
        assertTrue(robot.motion().isLocked(6));
        motors.unlockMotor(Arrays.asList(6, 7), lockListener);
        // Both calls deliver true, the unlock included, because the listener prints whatever
        // Boolean it receives.
        assertEquals(Arrays.asList("locked true", "locked true"), events);
        assertTrue(!robot.motion().isLocked(6));
    }

    @Test
    public void motorStatesFollowTheServoCodes() {
        // Servo code 5 reads as HIGH_TEMPERATURE and code 2 as UNKNOWN, while motor 1, left
        // untouched, reads OK.
        robot.motion().setServoStatus(2, 5);
        robot.motion().setServoStatus(3, 2);
        assertEquals(MotorState.HIGH_TEMPERATURE, motors.getMotorState(2));
        assertEquals(Arrays.asList(MotorState.OK, MotorState.HIGH_TEMPERATURE, MotorState.UNKNOWN),
                motors.getMotorState(1, 2, 3));
        // forNumber maps -1 to UNKNOWN and 12 to HARDWARE_ERROR.
        assertEquals(MotorState.UNKNOWN, MotorState.forNumber(-1));
        assertEquals(MotorState.HARDWARE_ERROR, MotorState.forNumber(12));
    }

    @Test
    public void motorErrorsReachTheSubscriberUntilItUnsubscribes() {
        MotorErrorReceiver receiver = new MotorErrorReceiver() {
            @Override
            protected void onMotorError() {
                events.add("error");
            }
        };
        motors.subscribeMotorErrorEvent(receiver);
        robot.motion().raiseMotorError();
        motors.unsubscribeMotorErrorEvent(receiver);
        // Raised after unsubscribing, this error must not add a second entry.
        robot.motion().raiseMotorError();
        assertEquals(Arrays.asList("error"), events);
    }
}
