/*
 * Drives the speech API against the speech service of StandInRobot under Robolectric. It covers
 * text-to-speech playback with cancel and stop, PCM recording to listeners, wake-up, voice
 * settings, recognition, location and binding. Listeners and callbacks write what they receive
 * into the shared events list as short strings, and the tests compare that list in order. Where
 * playback or recording is timed, the tests advance the main looper's clock with idle(millis).
 * Blocking forms are checked through their return values, and the robot's own state (spoken text,
 * mic angle, bound clients, owner) is read back through robot.speech(). The last two tests replace
 * the speech service registered with the master to check how the API reports unusable replies and
 * outright failures.
 */
package com.calrorex.speech;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.protobuf.Empty;
import com.calrorex.commons.ResponseListener;
import com.calrorex.master.Master;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.speech.listener.PcmListener;
import com.calrorex.speech.listener.ResultCallback;
import com.calrorex.speech.listener.TTsListener;
import com.calrorex.speech.protos.Speech;
import com.calrorex.standin.StandInRobot;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;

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
public class SpeechApiTest {

    private final StandInRobot robot = StandInRobot.get();
    private final SpeechApi speech = SpeechApi.get();
    private final List<String> events = new ArrayList<>();

    /**
     * Records each text-to-speech callback. An error is recorded with its code only.
     */
    private final TTsListener tts = new TTsListener() {
        @Override
        public void onTtsBegin() {
            events.add("begin");
        }

        @Override
        public void onTtsVolumeChange(int volume) {
            events.add("volume " + volume);
        }

        @Override
        public void onTtsCompleted() {
            events.add("completed");
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }
    };

    /**
     * A success with no data is recorded as "name null", which is how the expected lists tell a
     * bare acknowledgement from a returned value.
     */
    private <T> ResponseListener<T> listener(String name) {
        return new ResponseListener<T>() {
            @Override
            public void onResponseSuccess(T data) {
                events.add(name + " " + data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                events.add(name + " failed " + errCode);
            }
        };
    }

    private final ResultCallback result = new ResultCallback() {
        @Override
        public void onResult(boolean ok) {
            events.add("result " + ok);
        }

        @Override
        public void onError(int code) {
            events.add("error " + code);
        }
    };

    /**
     * Advances the main looper's clock by millis and runs every task due by then, so playback and
     * recording progress only in these steps.
     */
    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTextThenCompletes() {
        assertTrue(speech.setTTsVolume(70));
        speech.playTTs("hello", tts);
        idle(250);
        // After 250 ms of looper time, playback has begun, reported the volume set above twice and
        // completed. The robot has recorded the text it spoke.
        assertEquals(Arrays.asList("begin", "volume 70", "volume 70", "completed"), events);
        assertEquals(Arrays.asList("hello"), robot.speech().spoken());
    }

    @Test
    public void cancellingOrStoppingEndsPlayback() {
        Cancelable cancelable = speech.playLocalTTs("long_story.mp3", tts);
        idle(10);
        // Cancelling after 10 ms leaves only the begin event. No completion follows even after
        // another second, and the robot is no longer playing.
        cancelable.cancel();
        idle(1000);
        assertEquals(Arrays.asList("begin"), events);
        assertFalse(robot.speech().isPlaying());

        speech.playTTs("good morning", tts);
        // This second playback is stopped before any looper time passes. It gives no second begin,
        // but it does give a completed event followed by the stop listener's bare success.
        assertTrue(speech.stopTTs());
        speech.stopTTs(listener("stop"));
        idle(1000);
        assertEquals(Arrays.asList("begin", "completed", "stop null"), events);
    }

    @Test
    public void pcmChunksReachEachListenerUntilItUnregisters() {
        List<byte[]> first = new ArrayList<>();
        List<byte[]> second = new ArrayList<>();
        PcmListener one = pcm(first);
        PcmListener two = pcm(second);
        speech.registerPcmListener(one);
        speech.registerPcmListener(two);
        // Registering alone delivers nothing: 100 ms pass without recording and the first list
        // stays empty.
        idle(100);
        assertTrue(first.isEmpty());

        assertTrue(speech.startRecording());
        // Both listeners get two chunks in the 40 ms before the first one unregisters. The next 20
        // ms give one more chunk, to the second only, and the final 100 ms after stopRecording add
        // none, hence 2 and 3.
        idle(40);
        speech.unregisterPcmListener(one);
        idle(20);
        assertTrue(speech.stopRecording());
        idle(100);
        assertEquals(2, first.size());
        assertEquals(3, second.size());
        assertEquals(640, second.get(0).length);
        // Chunks are 640 bytes, and a chunk sent while both listeners were registered carries the
        // same bytes for each.
        assertArrayEquals(first.get(1), second.get(1));
    }

    private PcmListener pcm(List<byte[]> chunks) {
        return new PcmListener() {
            @Override
            public void onPcmData(int sampleRate, int encoding, byte[] data) {
                // Every chunk must come with a 16000 sample rate, or the assertion fails inside
                // the callback.
                assertEquals(16000, sampleRate);
                chunks.add(data);
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("pcm failed " + code);
            }
        };
    }

    @Test
    public void wakeupWordsAndForcedWakeup() {
        // No looper time passes here, so the set, get and forced wake-up answers are expected in
        // the events list immediately. The robot keeps the mic lock angle that was set.
        speech.setWakeupWords("hi robot", listener("set"));
        speech.getWakeupWords(listener("words"));
        speech.setMicLockAngle(90);
        speech.makeWakeup(listener("wakeup"));
        assertTrue(speech.makeWakeup());
        assertEquals(Arrays.asList("set null", "words hi robot", "wakeup null"), events);
        assertEquals(90, robot.speech().micLockAngle());
    }

    @Test
    public void voiceSettingsReadBackWhatWasSet() {
        // A known voicer name is accepted and read back. An unknown one gives false in the
        // blocking form and failure 404 through the listener.
        assertTrue(speech.setVoicerName("xiaofeng"));
        assertEquals("xiaofeng", speech.getCurSpeechVoicer().getName());
        assertFalse(speech.setVoicerName("nobody"));
        speech.setVoicerName("nobody", listener("voicer"));
        speech.setVoicerName("nannan", listener("voicer"));
        // The current voicer is recorded through its proto text, so the expected entry is built
        // with only the name set.
        speech.getCurSpeechVoicer(listener("current"));
        assertEquals(3, speech.getSpeechVoicers().getVoicerCount());
        // Asynchronous and blocking setters write the same speed and volume that the getters read.
        // setTTsVolume also accepts a null listener.
        speech.setTTsSpeed(80, listener("speed"));
        assertEquals(80, speech.getTTsSpeed());
        assertTrue(speech.setTTsSpeed(30));
        speech.getTTsSpeed(listener("speed is"));
        speech.setTTsVolume(40, null);
        speech.getTTsVolume(listener("volume is"));
        assertEquals(40, speech.getTTsVolume());
        assertEquals(Arrays.asList("voicer failed 404", "voicer null",
                "current " + Speech.SpeechVoicer.newBuilder().setName("nannan").build(),
                "speed null", "speed is 30", "volume is 40"), events);
    }

    @Test
    public void recognitionFollowsStartAndStop() {
        // The listening state follows startRecognize and stopRecognize, and startAsrListen turns
        // it on without returning a result.
        assertTrue(speech.startRecognize());
        assertTrue(speech.isAsrListening());
        assertTrue(speech.stopRecognize());
        assertFalse(speech.isAsrListening());
        speech.startAsrListen();
        assertTrue(speech.isAsrListening());
    }

    @Test
    public void locationAndBinding() {
        speech.sendLocation("{\"city\":\"Shenzhen\"}", result);
        // getLocation answers with the JSON text sent just before it.
        speech.getLocation(listener("location"));
        speech.bindRequest("client-1", "home", "", result);
        assertTrue(robot.speech().isBound("client-1"));
        // With client-1 bound, the owner change to owner-2 succeeds. Unbinding a client that was
        // never bound fails with 404. Once client-1 is unbound with no callback, the change to
        // owner-3 fails with 403 and owner-2 stays the owner.
        speech.changeMasterRequest("owner-2", "", result);
        speech.unBindRequest("client-9", "", result);
        speech.unBindRequest("client-1", "", null);
        speech.changeMasterRequest("owner-3", "", result);
        assertEquals(Arrays.asList("result true", "location {\"city\":\"Shenzhen\"}", "result true",
                "result true", "error 404", "error 403"), events);
        assertEquals("owner-2", robot.speech().masterOpenId());
    }

    @Test
    public void repliesThatDoNotParseFailWith500() {
        // This handler replaces the registered speech service and answers every call with an Empty
        // message, first as a response and then as the completion.
        Master.get().registerService("speech", call -> {
            call.respond(ProtoParam.create(Empty.getDefaultInstance()));
            call.complete(ProtoParam.create(Empty.getDefaultInstance()));
        });
        speech.getWakeupWords(listener("words"));
        speech.getTTsVolume(listener("volume"));
        speech.playTTs("hello", tts);
        assertEquals(-1, speech.getTTsSpeed());
        assertNull(speech.getSpeechVoicers());
        assertFalse(speech.isAsrListening());
        // Each listener gets code 500 for the Empty reply, and the TTS listener still receives
        // completed after its error. The blocking forms give -1, null and false.
        assertEquals(Arrays.asList("words failed 500", "volume failed 500", "error 500", "completed"), events);
    }

    @Test
    public void blockingFormsGiveFalseMinusOneOrNullOnFailure() {
        // Master.dispatch catches the thrown CallException and fails the call with it, so every
        // speech call ends with code 503.
        Master.get().registerService("speech", call -> {
            throw new CallException(503, "speech service down");
        });
        // Blocking forms turn that failure into false, -1 or null, while callbacks receive the 503
        // code.
        assertFalse(speech.startRecording());
        assertFalse(speech.stopTTs());
        assertFalse(speech.setTTsVolume(10));
        assertEquals(-1, speech.getTTsVolume());
        assertNull(speech.getCurSpeechVoicer());
        speech.sendLocation("{}", result);
        speech.stopTTs(listener("stop"));
        assertEquals(Arrays.asList("error 503", "stop failed 503"), events);
    }
}
