/*
 * Checks event delivery for two speech APIs: the SDK's com.calrorex.mini.speech.SpeechApi and the
 * speech library's com.calrorex.speech.SpeechApi. One receiver per speech topic writes a line to
 * events. The robot raises the events, or library calls cause them, and each expected list shows
 * which receivers fire and in what order. The last test publishes a BoolValue on every topic to
 * show that each receiver ignores a payload of the wrong type.
 */
package com.calrorex.mini.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.BoolValue;
import com.google.protobuf.Int32Value;
import com.calrorex.master.Master;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.mini.speech.receivers.AsrStateReceiver;
import com.calrorex.mini.speech.receivers.AuthorizeResultReceiver;
import com.calrorex.mini.speech.receivers.InitResultReceiver;
import com.calrorex.mini.speech.receivers.TokenStateReceiver;
import com.calrorex.mini.speech.receivers.WakeupAngelReceiver;
import com.calrorex.mini.speech.receivers.WakeupReceiver;
import com.calrorex.speech.protos.Speech;
import com.calrorex.speech.receivers.SetWakeupWordReceiver;
import com.calrorex.speech.receivers.TTsStateReceiver;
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
public class SpeechEventsTest {

    /**
     * These are the topics the eight receivers listen on, including authorizeResult, which is
     * subscribed directly on the global context.
     */
    private static final String[] TOPICS = {"/speech/wakeup", "/speech/wakeupAngel", "/speech/AsrState",
            "/speech/initResult", "/speech/TokenState", "/speech/TTsState", "/speech/SetWakeupWord",
            "/speech/authorizeResult"};

    private final StandInRobot robot = StandInRobot.get();
    private final List<String> events = new ArrayList<>();

    /**
     * The wakeup and wakeup-angle receivers both print the angle, so one wakeup shows as a pair of
     * lines.
     */
    private final WakeupReceiver wakeup = new WakeupReceiver() {
        @Override
        protected void onWakeup(Speech.WakeupParam result) {
            events.add("wakeup " + result.getAngle());
        }
    };
    private final WakeupAngelReceiver angel = new WakeupAngelReceiver() {
        @Override
        protected void onWakeupAngel(Speech.WakeupParam result) {
            events.add("angel " + result.getAngle());
        }
    };
    private final AsrStateReceiver asr = new AsrStateReceiver() {
        @Override
        protected void onStateChange(Speech.ASRState state, int errorCode) {
            events.add("asr " + state);
        }
    };
    private final InitResultReceiver init = new InitResultReceiver() {
        @Override
        protected void onResult(Speech.InitResult result) {
            events.add("init " + result.getCode());
        }
    };
    private final TokenStateReceiver token = new TokenStateReceiver() {
        @Override
        protected void onStateChange(Speech.TokenState state, int errCode, String errMsg) {
            events.add("token " + state + " " + errCode + " " + errMsg);
        }
    };
    private final TTsStateReceiver ttsState = new TTsStateReceiver() {
        @Override
        protected void onStateChange(Speech.TTsState state) {
            events.add("tts " + state);
        }
    };
    private final SetWakeupWordReceiver wakeupWord = new SetWakeupWordReceiver() {
        @Override
        protected void onSetWakeupWord(String word) {
            events.add("word " + word);
        }
    };
    private final AuthorizeResultReceiver authorize = new AuthorizeResultReceiver() {
        @Override
        protected void onResult(int result) {
            events.add("authorize " + result);
        }
    };

    @Test
    public void theSdkSpeechApiDeliversItsEvents() {
        // Receivers are subscribed through the SDK API while startRecognize goes through the
        // library API, so the ASR state reaches a receiver registered through the other class.
        SpeechApi api = SpeechApi.get();
        api.subscribeEvent(wakeup);
        api.subscribeEvent(angel);
        api.subscribeEvent(asr);
        api.subscribeEvent(init);
        robot.speech().wakeup(120);
        com.calrorex.speech.SpeechApi.get().startRecognize();
        assertTrue(api.isAsrListening());
        api.unsubscribeEvent(wakeup);
        robot.speech().wakeup(30);
        // init 0 heads the list although nothing in the test raises an init result; after wakeup
        // is unsubscribed, the second wakeup reaches only angel.
        assertEquals(Arrays.asList("init 0", "wakeup 120", "angel 120", "asr ASR_LISTENING", "angel 30"), events);
    }

    private com.calrorex.speech.SpeechApi subscribeAllToTheSpeechLib() {
        com.calrorex.speech.SpeechApi api = com.calrorex.speech.SpeechApi.get();
        api.subscribeEvent(ttsState);
        api.subscribeEvent(wakeupWord);
        api.subscribeEvent(token);
        api.subscribeEvent(init);
        api.subscribeEvent(wakeup);
        api.subscribeEvent(angel);
        api.subscribeEvent(asr);
        // The authorize receiver is subscribed by topic on the master's global context rather than
        // through either SpeechApi.
        Master.get().getGlobalContext().subscribe(authorize, "/speech/authorizeResult");
        return api;
    }

    @Test
    public void theSpeechLibDeliversEachEventToItsReceiverType() {
        com.calrorex.speech.SpeechApi api = subscribeAllToTheSpeechLib();
        // A null listener is accepted for setWakeupWords and playTTs.
        api.setWakeupWords("hey there", null);
        api.stopRecognize();
        robot.speech().raiseTokenState(Speech.TokenState.TOKEN_INVALID, 401, "expired");
        api.playTTs("hi", null);
        // Of play and stop, only the END state reaches the receiver. Unsubscribing ttsState
        // removes even that line for the second round, and unsubscribeEvent(null) is tolerated.
        assertTrue(api.stopTTs());
        robot.publish("/speech/authorizeResult", Int32Value.of(2));
        api.unsubscribeEvent(ttsState);
        api.unsubscribeEvent(null);
        api.playTTs("hi", null);
        assertTrue(api.stopTTs());
        assertEquals(Arrays.asList("init 0", "word hey there", "asr ASR_IDLE",
                "token TOKEN_INVALID 401 expired", "tts END", "authorize 2"), events);
    }

    @Test
    public void eachReceiverSkipsAMessageOfAnotherType() {
        com.calrorex.speech.SpeechApi api = subscribeAllToTheSpeechLib();
        // Cleared because subscribing yields the init line, which would otherwise appear in the
        // list.
        events.clear();
        for (String topic : TOPICS) {
            // Each receiver expects its own message type, so a BoolValue on its topic must produce
            // no line.
            robot.publish(topic, BoolValue.of(true));
        }
        assertEquals(new ArrayList<String>(), events);
    }
}
