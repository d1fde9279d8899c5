/*
 * Drives TestRobotApp's start against StandInRobot, whose running skills and service states the
 * tests set before calling onCreate. It checks that the app registers as the customer app under
 * its package name and pid. It checks that a stop broadcast interrupts the app and kills the
 * process exactly 5000 ms later. It also checks that a start fails with a named skill when a
 * fall-climb state is set or avatar runs first, and with no name when another skill runs first.
 */
package com.calrorex.mini;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.calrorex.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class RobotApplicationTest {

    private final TestRobotApp app = (TestRobotApp) RuntimeEnvironment.getApplication();
    private final StandInRobot robot = StandInRobot.get();

    @Test
    public void startsTheCustomerSkillThenEndsFiveSecondsAfterTheStopBroadcast() {
        // The robot records the customer app as the package name, a colon and the process id.
        assertEquals(app.getPackageName() + ":" + Process.myPid(), robot.customerApp());
        assertFalse(app.startFailed);

        robot.stopCustomerApp();
        // Idling the main looper delivers the queued stop broadcast, so onInterrupted has run by
        // the next check.
        shadowOf(getMainLooper()).idle();
        assertTrue(app.interrupted);
        // The kill is due 5000 ms after the stop: at 4999 ms the process is still alive, and one
        // more millisecond triggers it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aFallClimbStateOutranksTheRunningSkill() {
        robot.runSkill("avatar");
        robot.setServiceState("fallclimb", "fallclimb");
        // onCreate is called again by hand so the start sees the state set just above; the
        // fall-climb state is reported instead of the running avatar skill.
        app.onCreate();
        assertTrue(app.startFailed);
        assertEquals("fallclimb", app.skillInfo.enName);
        assertEquals("坐下爬起", app.skillInfo.cnName);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void onlyAnAvatarFirstSkillIsNamed() {
        robot.runSkill("avatar");
        app.onCreate();
        assertEquals("视频监控", app.skillInfo.cnName);

        // After idle, book_skills runs before avatar, so the start fails without a named skill.
        robot.idle();
        robot.runSkill("book_skills");
        robot.runSkill("avatar");
        app.onCreate();
        assertTrue(app.startFailed);
        assertNull(app.skillInfo);
    }
}
