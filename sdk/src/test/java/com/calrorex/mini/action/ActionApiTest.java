/*
 * Drives ActionApi against StandInRobot: reading the action catalogue, playing actions to
 * completion or interruption, refusals when another competition session holds motors, and decoding
 * of stopped-event codes. Each test records PlayActionListener callbacks and ActionStoppedReceiver
 * deliveries in one events list, so the expected list pins down their relative order. An action
 * finishes only when Robolectric's main looper is advanced with idleFor by its catalogue duration.
 */
package com.calrorex.mini.action;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorex.commons.ResponseListener;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.mini.action.receiver.ActionStoppedReceiver;
import com.calrorex.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class ActionApiTest {

    private final StandInRobot robot = StandInRobot.get();
    private final ActionApi actions = ActionApi.get();
    /**
     * Shared by listener and stopped; listener entries are lower case and stopped entries are
     * Caused names, which keeps the two sources apart in assertions.
     */
    private final List<String> events = new ArrayList<>();

    private final PlayActionListener listener = new PlayActionListener() {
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

    private final ActionStoppedReceiver stopped = new ActionStoppedReceiver() {
        @Override
        protected void onActionStopped(Caused caused) {
            events.add(caused.name());
        }
    };

    @Test
    public void readsTheActionCatalogue() {
        List<ActionInfo> list = actions.getActionList();
        // The catalogue holds three actions; index 1 is push_up, dangerous and 3000 ms long, which
        // is the duration the next test waits for.
        assertEquals(3, list.size());
        assertEquals("push_up", list.get(1).getName());
        assertTrue(list.get(1).isDangerous());
        assertEquals(3000, list.get(1).getDuration());

        ActionInfo hello = actions.getActionInfo("hello");
        assertEquals("打招呼", hello.getName());
        assertFalse(hello.isCustomize());
        // An unknown id yields null rather than throwing.
        assertNull(actions.getActionInfo("absent"));
        // isDangerousAction is asked both with a display name and with ids; taught_2 and taught_1
        // show that a custom action can be either dangerous or not.
        assertTrue(actions.isDangerousAction("俯卧撑"));
        assertFalse(actions.isDangerousAction("nod"));
        assertTrue(actions.isDangerousAction("taught_2"));
        assertFalse(actions.isDangerousAction("taught_1"));
    }

    @Test
    public void playsAnActionUntilTheRobotCompletesIt() {
        actions.subscribeActionStoppedEvent(stopped);
        actions.playAction("push_up", listener);
        assertTrue(actions.isPlayingAction());
        assertTrue(actions.currentActionIsDangerous());
        assertEquals("俯卧撑", actions.getCurrentActionInfo().getName());

        // Advancing the main looper clock by push_up's 3000 ms runs its completion: the listener's
        // finished comes before the receiver's FINISHED, and the current-action state is cleared.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("start", "finished", "FINISHED"), events);
        assertFalse(actions.isPlayingAction());
        assertNull(actions.getCurrentActionInfo());
    }

    @Test
    public void stoppingAnActionInterruptsIt() {
        actions.subscribeActionStoppedEvent(stopped);
        actions.playCustomizeAction("taught_1", listener);
        List<String> stopReplies = new ArrayList<>();
        // Stopping the running action reports success to this stop listener, while the playing
        // action's listener gets failure 10004 and the receiver gets INTERRUPTED.
        actions.stopAction(new ResponseListener<Void>() {
            @Override
            public void onResponseSuccess(Void data) {
                stopReplies.add("stopped");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                stopReplies.add("failure");
            }
        });
        assertEquals(Arrays.asList("start", "failure 10004", "INTERRUPTED"), events);
        assertEquals(Arrays.asList("stopped"), stopReplies);

        actions.unsubscribeActionStoppedEvent(stopped);
        // Null listeners are accepted for both play and stop; with the receiver unsubscribed, the
        // list stays at the three entries above.
        actions.playAction("nod", null);
        actions.stopAction(null);
        assertEquals(3, events.size());
    }

    @Test
    public void anActionClaimsItsMotorsOrAllButTheHead() {
        // While another session holds motor-13, hello still plays; 1200 ms of looper time lets it
        // finish before the hold is released.
        CompetitionSession turnHead = robot.hold("motor", "motor-13");
        actions.playAction("hello", listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        turnHead.deactivate();

        // With motor-12 held, hello and nod are refused with 403 but the custom taught_1 still
        // starts, so the expected list ends in start.
        CompetitionSession nodHead = robot.hold("motor", "motor-12");
        actions.playAction("hello", listener);
        actions.playAction("nod", listener);
        actions.playCustomizeAction("taught_1", listener);
        assertEquals(Arrays.asList("start", "finished", "failure 403", "failure 403", "start"), events);
        nodHead.deactivate();
    }

    @Test
    public void stoppedEventsTellTheCause() {
        actions.subscribeActionStoppedEvent(stopped);
        // Code 0 maps to FINISHED, 10004 to INTERRUPTED and 7 to ERROR; the StringValue adds no
        // entry, so a message that is not an Int32Value is skipped.
        robot.publish("/action/stopped", com.google.protobuf.Int32Value.of(0));
        robot.publish("/action/stopped", com.google.protobuf.Int32Value.of(10004));
        robot.publish("/action/stopped", com.google.protobuf.Int32Value.of(7));
        robot.publish("/action/stopped", com.google.protobuf.StringValue.of("not a code"));
        assertEquals(Arrays.asList("FINISHED", "INTERRUPTED", "ERROR"), events);
    }
}
