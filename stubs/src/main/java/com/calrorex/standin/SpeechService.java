/*
 * Serves the robot's "speech" system service from in-memory state: handle dispatches on the call
 * path, and the get paths complete with the stored value while most set and control paths fall
 * through to an empty completion. A play call stays open. Its BEGIN, two VOLUME steps and
 * finishPlaying are posted on the main handler with the call as token, so a stop, a cancel or a
 * new play drops whatever is still pending. PCM chunks repeat only while recording is on and at
 * least one listener stream is registered. schedulePcm always removes the pending chunk before
 * posting, so only one chain runs at a time. The public methods let a run raise wakeup and token
 * events and read what was played, bound or set.
 */
package com.calrorex.standin;

import com.google.protobuf.BoolValue;
import com.google.protobuf.ByteString;
import com.google.protobuf.Int32Value;
import com.google.protobuf.StringValue;
import com.calrorex.master.IncomingCall;
import com.calrorex.speech.protos.Bind;
import com.calrorex.speech.protos.Speech;
import com.calrorex.transport.message.CallException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in robot: the "speech" system service. Playback takes 50 ms a character, PCM comes in
 * 20 ms chunks while recording is on, and every setting reads back what was set.
 */
public final class SpeechService {

    static final int SAMPLE_RATE = 16000;
    static final int ENCODING = 2;
    static final int CHUNK_MS = 20;

    private final StandInRobot robot;
    private final List<String> voicers = Arrays.asList("xiaoyan", "xiaofeng", "nannan");
    private final List<IncomingCall> pcmStreams = new ArrayList<>();
    private final List<String> spoken = new ArrayList<>();
    private final Map<String, String> bindings = new HashMap<>();
    private IncomingCall playing;
    private String wakeupWords = "hello robot";
    private String voicer = "xiaoyan";
    private String location = "";
    private String masterOpenId;
    private int ttsSpeed = 50;
    private int ttsVolume = 60;
    private int micLockAngle = -1;
    private boolean recording;
    private boolean asrListening;
    private int chunks;
    private final Runnable pcmChunk = this::sendPcmChunk;

    SpeechService(StandInRobot robot) {
        this.robot = robot;
    }

    void register() {
        robot.master.registerService("speech", this::handle);
    }

    private void handle(IncomingCall call) throws CallException {
        switch (call.getPath()) {
            case "/playTTs":
            case "/playLocalTTs":
                play(call, StandInRobot.read(call, StringValue.class).getValue());
                return;
            case "/stopTTs":
                if (playing != null) {
                    finishPlaying();
                }
                break;
            case "/startRecording":
                recording = true;
                schedulePcm();
                break;
            case "/stopRecording":
                recording = false;
                robot.main.removeCallbacks(pcmChunk);
                break;
            case "/registerPcmListener":
                pcmStreams.add(call);
                call.setOnCancel(() -> pcmStreams.remove(call));
                schedulePcm();
                return;
            case "/setWakeupWords":
                wakeupWords = StandInRobot.read(call, StringValue.class).getValue();
                robot.publish("/speech/SetWakeupWord", StringValue.of(wakeupWords));
                break;
            case "/getWakeupWords":
                call.complete(StandInRobot.proto(StringValue.of(wakeupWords)));
                return;
            case "/makeWakeup":
                wakeup(Math.max(micLockAngle, 0));
                break;
            case "/setVoicerName":
                String name = StandInRobot.read(call, StringValue.class).getValue();
                if (!voicers.contains(name)) {
                    throw new CallException(404, "no voicer " + name);
                }
                voicer = name;
                break;
            case "/getSpeechVoicers":
                Speech.SpeechVoicers.Builder all = Speech.SpeechVoicers.newBuilder();
                for (String each : voicers) {
                    all.addVoicer(Speech.SpeechVoicer.newBuilder().setName(each));
                }
                call.complete(StandInRobot.proto(all.build()));
                return;
            case "/getCurSpeechVoicer":
                call.complete(StandInRobot.proto(Speech.SpeechVoicer.newBuilder().setName(voicer).build()));
                return;
            case "/setTTsSpeed":
                ttsSpeed = StandInRobot.read(call, Int32Value.class).getValue();
                break;
            case "/getTTsSpeed":
                call.complete(StandInRobot.proto(Int32Value.of(ttsSpeed)));
                return;
            case "/setTTsVolume":
                ttsVolume = StandInRobot.read(call, Int32Value.class).getValue();
                break;
            case "/getTTsVolume":
                call.complete(StandInRobot.proto(Int32Value.of(ttsVolume)));
                return;
            case "/startRecognize":
            case "/startAsrListen":
                setAsrListening(true);
                break;
            case "/stopRecognize":
                setAsrListening(false);
                break;
            case "/isAsrListening":
                call.complete(StandInRobot.proto(BoolValue.of(asrListening)));
                return;
            case "/setMicLockAngle":
                micLockAngle = StandInRobot.read(call, Int32Value.class).getValue();
                break;
            case "/sendLocation":
                location = StandInRobot.read(call, StringValue.class).getValue();
                break;
            case "/getLocation":
                call.complete(StandInRobot.proto(StringValue.of(location)));
                return;
            case "/bindRequest":
                Bind.BindRequest bind = StandInRobot.read(call, Bind.BindRequest.class);
                bindings.put(bind.getClientId(), bind.getScene());
                break;
            case "/unBindRequest":
                String clientId = StandInRobot.read(call, Bind.UnBindRequest.class).getClientId();
                if (bindings.remove(clientId) == null) {
                    throw new CallException(404, "not bound: " + clientId);
                }
                break;
            case "/changeMasterRequest":
                if (bindings.isEmpty()) {
                    throw new CallException(403, "the robot is not bound");
                }
                masterOpenId = StandInRobot.read(call, Bind.ChangeMasterRequest.class).getOpenId();
                break;
            case "/subscribeInitResult":
                robot.publish("/speech/initResult", Speech.InitResult.newBuilder().setCode(0).build());
                break;
            default:
                throw new CallException(404, "no path " + call.getPath());
        }
        call.complete(null);
    }

    /**
     * BEGIN at once, the volume at a quarter and at half of the text, completion at its end.
     */
    private void play(IncomingCall call, String text) throws CallException {
        if (text.isEmpty()) {
            throw new CallException(400, "nothing to play");
        }
        if (playing != null) {
            finishPlaying();
        }
        playing = call;
        spoken.add(text);
        long duration = 50L * text.length();
        Runnable[] steps = {
                () -> playState(call, Speech.TTsState.BEGIN),
                () -> playState(call, Speech.TTsState.VOLUME),
                () -> playState(call, Speech.TTsState.VOLUME),
                this::finishPlaying
        };
        long[] at = {0, duration / 4, duration / 2, duration};
        for (int i = 0; i < steps.length; i++) {
            robot.main.postAtTime(steps[i], call, android.os.SystemClock.uptimeMillis() + at[i]);
        }
        call.setOnCancel(() -> {
            robot.main.removeCallbacksAndMessages(call);
            if (playing == call) {
                playing = null;
            }
        });
    }

    private void playState(IncomingCall call, Speech.TTsState state) {
        Speech.TTsCallbackData data = Speech.TTsCallbackData.newBuilder()
                .setState(state).setVolume(ttsVolume).build();
        call.respond(StandInRobot.proto(data));
        robot.publish("/speech/TTsState", data);
    }

    private void finishPlaying() {
        IncomingCall call = playing;
        playing = null;
        robot.main.removeCallbacksAndMessages(call);
        robot.publish("/speech/TTsState", Speech.TTsCallbackData.newBuilder().setState(Speech.TTsState.END).build());
        call.complete(null);
    }

    private void schedulePcm() {
        robot.main.removeCallbacks(pcmChunk);
        if (recording && !pcmStreams.isEmpty()) {
            robot.main.postDelayed(pcmChunk, CHUNK_MS);
        }
    }

    private void sendPcmChunk() {
        byte[] audio = new byte[SAMPLE_RATE * ENCODING * CHUNK_MS / 1000];
        // No recorded sound goes out here, unlike a real microphone. Each chunk is 16000 × 2 × 20
        // / 1000 = 640 bytes, all set to the chunk counter cast to a byte, so the values wrap
        // every 256 chunks.
        Arrays.fill(audio, (byte) chunks++);
        Speech.AudioCallbackData data = Speech.AudioCallbackData.newBuilder().setSampleRate(SAMPLE_RATE)
                .setEncoding(ENCODING).setAudioData(ByteString.copyFrom(audio)).build();
        for (IncomingCall stream : new ArrayList<>(pcmStreams)) {
            stream.respond(StandInRobot.proto(data));
        }
        schedulePcm();
    }

    private void setAsrListening(boolean listening) {
        asrListening = listening;
        robot.publish("/speech/AsrState", Speech.ASRCallbackData.newBuilder()
                .setState(listening ? Speech.ASRState.ASR_LISTENING : Speech.ASRState.ASR_IDLE).build());
    }

    // ---------------------------------------------------------------- what a run reads and raises

    /**
     * Someone said the wakeup words from this direction.
     */
    public void wakeup(int angle) {
        Speech.WakeupParam param = Speech.WakeupParam.newBuilder().setAngle(angle).build();
        robot.publish("/speech/wakeup", param);
        robot.publish("/speech/wakeupAngel", param);
    }

    public void raiseTokenState(Speech.TokenState state, int errCode, String errMsg) {
        robot.publish("/speech/TokenState", Speech.TokenCallbackData.newBuilder()
                .setState(state).setErrCode(errCode).setErrMsg(errMsg).build());
    }

    /**
     * The texts and file names played so far.
     */
    public List<String> spoken() {
        return spoken;
    }

    public boolean isPlaying() {
        return playing != null;
    }

    public int micLockAngle() {
        return micLockAngle;
    }

    public String masterOpenId() {
        return masterOpenId;
    }

    public boolean isBound(String clientId) {
        return bindings.containsKey(clientId);
    }
}
