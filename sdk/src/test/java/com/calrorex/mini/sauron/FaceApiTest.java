/*
 * Exercises FaceApi's registration, record management, detection, tracking and face finding
 * against the vision state of StandInRobot. Every callback writes one formatted line into a
 * blocking queue. next waits up to five seconds for the following line, while drained takes
 * whatever is already queued without waiting, so drained is used where all callbacks must have
 * arrived by the time the calls return. Face lists print as id:name pairs, which is how the tests
 * see the empty ids and names of unknown faces.
 */
package com.calrorex.mini.sauron;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.calrorex.commons.ResponseListener;
import com.calrorex.master.Master;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.standin.StandInRobot;
import com.calrorex.transport.message.CallException;
import com.velrerix.sauron.api.FaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class FaceApiTest {

    private final StandInRobot robot = StandInRobot.get();
    private final FaceApi faces = FaceApi.get();
    /**
     * A blocking queue so that next can wait for a callback; successes and failures both land
     * here, in arrival order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * The name prefix lets replies from different calls be told apart in one queue; success data
     * goes through describe, so a null result prints as null.
     */
    private <T> ResponseListener<T> listener(String name) {
        return new ResponseListener<T>() {
            @Override
            public void onResponseSuccess(T data) {
                events.add(name + " " + describe(data));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                events.add(name + " failed " + errCode + " " + errMsg);
            }
        };
    }

    /**
     * A list is assumed to hold FaceInfo items and prints as id:name entries; anything else, null
     * included, prints through String.valueOf.
     */
    private static String describe(Object data) {
        if (!(data instanceof List)) {
            return String.valueOf(data);
        }
        List<String> names = new ArrayList<>();
        for (Object face : (List<?>) data) {
            names.add(((FaceInfo) face).getId() + ":" + ((FaceInfo) face).getName());
        }
        return names.toString();
    }

    private final FaceTrackListener track = new FaceTrackListener() {
        @Override
        public void onStart() {
            events.add("track start");
        }

        @Override
        public void onFaceChange(List<FaceInfo> faceInfos) {
            events.add("track " + describe(faceInfos));
        }

        @Override
        public void onStop() {
            events.add("track stop");
        }

        @Override
        public void onFailure(int code, String message) {
            events.add("track failed " + code);
        }
    };

    private final FaceFindListener find = new FaceFindListener() {
        @Override
        public void onStart() {
            events.add("find start");
        }

        @Override
        public void onPause() {
            events.add("find pause");
        }

        @Override
        public void onFaceChange(List<FaceInfo> faceInfos) {
            events.add("find " + describe(faceInfos));
        }

        @Override
        public void onStop() {
            events.add("find stop");
        }

        @Override
        public void onFailure(int code, String message) {
            events.add("find failed " + code + " " + message);
        }
    };

    private String next() throws InterruptedException {
        // Returns null if nothing arrives within five seconds, which fails the equality assertion
        // instead of hanging the test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    private List<String> drained() {
        List<String> all = new ArrayList<>();
        events.drainTo(all);
        return all;
    }

    @Test
    public void registersAFaceAndStopsRegistering() throws Exception {
        faces.checkFaceInsertState(listener("state"));
        assertEquals("state null", next());
        // Registering the same user twice gives face-1 the first time and failure 2 with the text
        // fail the second time.
        faces.faceRegisterStart("user-1", "Alice", listener("register"));
        faces.faceRegisterStart("user-1", "Alice", listener("register"));
        assertEquals(Arrays.asList("register face-1", "register failed 2 fail"), drained());
        faces.faceRegisterStop("user-1", listener("stop"));
        assertEquals("stop null", next());

        // After changeBattery(5, 0, 0), the state check fails with 8, and its message is the text
        // getRegisterError gives for 8.
        robot.sysEvents().changeBattery(5, 0, 0);
        faces.checkFaceInsertState(listener("state"));
        assertEquals("state failed 8 " + ErrorCode.getRegisterError(8), next());
    }

    @Test
    public void aBusyRobotRefusesRegistrationWithTheMappedCode() {
        // Each setup is checked through the code its registration failure carries: avatar with
        // power in lowPower gives 8, kuka followed by phone_ring gives 13, and kuka alone gives
        // 10.
        robot.runSkill("avatar");
        robot.setServiceState("power", "lowPower");
        faces.faceRegisterStart("u", "Bob", listener("register"));
        robot.idle();
        robot.runSkill("kuka");
        robot.runSkill("phone_ring");
        faces.faceRegisterStart("u", "Bob", listener("register"));
        robot.idle();
        robot.runSkill("kuka");
        faces.faceRegisterStart("u", "Bob", listener("register"));
        // Replacing the register skill with one that throws CallException 500 makes the listener
        // get 4, not 500.
        Master.get().registerSkill("/api/face/register", call -> {
            throw new CallException(500, "camera fault");
        });
        faces.faceRegisterStart("u", "Bob", listener("register"));
        assertEquals(Arrays.asList("register failed 8 fail", "register failed 13 fail",
                "register failed 10 fail", "register failed 4 fail"), drained());
    }

    @Test
    public void updatesDeletesAndPagesTheFaceRecords() throws Exception {
        for (String name : new String[]{"Alice", "Bob", "Carol"}) {
            // Three registrations without listeners create face-1, face-2 and face-3, the ids the
            // later calls use.
            faces.faceRegisterStart("u", name, null);
        }
        faces.update("face-2", "Bobby", listener("update"));
        assertEquals("update null", next());
        // An id with no record fails with code 1.
        faces.update("face-9", "Nobody", listener("update"));
        assertEquals("update failed 1 fail", next());
        // Pages start at 1: query(1, 2) returns the first two records, and page 0 is refused with
        // 1800.
        faces.query(1, 2, listener("page"));
        assertEquals("page [face-1:Alice, face-2:Bobby]", next());
        faces.delete(new ArrayList<>(Arrays.asList("face-1")), listener("delete"));
        assertEquals("delete null", next());
        faces.query(1, 5, listener("page"));
        assertEquals("page [face-2:Bobby, face-3:Carol]", next());
        faces.query(0, 5, listener("page"));
        assertEquals("page failed 1800 fail", next());
    }

    @Test
    public void detectsAnalyzesAndRecognizesTheFacesInView() {
        faces.faceRegisterStart("u", "Alice", null);
        // faceDetect(3) reaches the robot with timeout 7, the value buildTimeOutParam(3) also
        // yields, whereas faceAnalyze's 12 arrives unchanged; with no faces shown, detection fails
        // with 1600.
        faces.faceDetect(3, listener("detect"));
        assertEquals(7, robot.vision().lastTimeout());
        robot.vision().showFaces("Alice", "Stranger");
        faces.faceAnalyze(12, listener("analyze"));
        assertEquals(12, robot.vision().lastTimeout());
        faces.faceRecognize(8, listener("recognize"));
        // Analysis returns ids without names, recognition fills in the name of the registered
        // face, and the stranger has neither id nor name.
        assertEquals(Arrays.asList("detect failed 1600 no face in view", "analyze [face-1:, :]",
                "recognize [face-1:Alice, :]"), drained());
    }

    @Test
    public void tracksFacesUntilTheTrackStops() {
        // Dan is not registered, so the track update shows an empty id and name. Eve, shown after
        // stopFaceTrack, produces nothing, and the stop reply comes before the track stop
        // callback.
        faces.faceTrack(30, true, track);
        robot.vision().showFaces("Dan");
        faces.stopFaceTrack(listener("stop"));
        robot.vision().showFaces("Eve");
        assertEquals(Arrays.asList("track start", "track [:]", "stop null", "track stop"), drained());
    }

    @Test
    public void findsFacesPausesAndStops() {
        faces.findFace(10, find);
        robot.vision().showFaces("Dan");
        // While the find is paused, Eve's appearance yields no line; a second stop after the find
        // has ended fails with 404.
        faces.pauseFindFace(listener("pause"));
        robot.vision().showFaces("Eve");
        faces.stopFindFace(listener("stop"));
        faces.stopFindFace(listener("stop"));
        assertEquals(Arrays.asList("find start", "find [:]", "pause null", "find pause", "stop null",
                "find stop", "stop failed 404 no face find runs"), drained());
    }

    @Test
    public void aFindThatTimesOutFailsWithTheErrorText() {
        faces.findFace(10, find);
        // Advancing the main looper by ten seconds, the timeout given to findFace, ends the find
        // with failure 1600 and its error text, and no stop line follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("find start", "find failed 1600 超时"), drained());
        assertNull(events.peek());
    }
}
