/*
 * Drives the mouth LED by building one LedWrapper.Led message with id CmdOp.TYPE_MOUTH and handing
 * it to LedApi's setOn, or by passing the bare id to setOff. Effects such as duration and breath
 * duration travel as string values in the Led's effect map. Each method returns at once, and the
 * outcome reaches only the debug log, so callers learn nothing of success or failure.
 */
package com.calrorex.mini.led;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.calrorex.commons.ResponseListener;
import com.calrorex.led.protos.LedWrapper;
import com.calrorex.ulog.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 嘴部Led控制的实现类
 */
class MouthLedImpl implements ILedController {
    private static final String TAG = "MouthLedImpl";

    /**
     * The two-argument startBreathModel passes this as breathDuration. For example,
     * startBreathModel(rgb, 5000) sends breathduration "2000" and duration "5000".
     */
    private static final int DEFAULT_DURATION = 2000;

    @Override
    public void turnOn() {
        // No effect map is set here, so turnOn sends only the id and a fixed colour.
        LedWrapper.Led mouthLed = LedWrapper.Led.newBuilder()
                .setLId(CmdOp.TYPE_MOUTH)
                .setColor(Color.argb(0, 255, 255, 255))
                .build();
        ArrayList<LedWrapper.Led> leds = new ArrayList<>();
        leds.add(mouthLed);

        LedApi ledApi = LedApi.get();
        ledApi.setOn(leds, new ResponseListener<Void>() {

            @Override
            public void onResponseSuccess(Void data) {
                ULog.d("onResponseSuccess");
            }

            @Override
            public void onFailure(int errCode, @Nullable String s) {
                ULog.d("onFailure -- s: " + s);
            }
        });
    }

    @Override
    public void turnOff() {
        // setOff takes ids rather than Led messages, so only the mouth id 2 is sent.
        List<Integer> ledIds = new ArrayList<>(1);
        ledIds.add(CmdOp.TYPE_MOUTH);

        LedApi ledApi = LedApi.get();
        ledApi.setOff(ledIds, new ResponseListener<Void>() {
            @Override
            public void onResponseSuccess(Void data) {
                ULog.d("onResponseSuccess");
            }

            @Override
            public void onFailure(int errCode, @Nullable String s) {
                ULog.d("onFailure -- s: " + s);
            }
        });
    }

    @Override
    public void startNormalModel(int rgb, int duration) {
        Map<String, String> effects = new HashMap<>();
        // Values are stored as strings; for example, duration 3000 becomes "3000" under the key
        // "duration".
        effects.put(CmdOp.KEY_DURATION, String.valueOf(duration));

        LedWrapper.Led mouthLed = LedWrapper.Led.newBuilder()
                .setLId(CmdOp.TYPE_MOUTH)
                .putAllEffect(effects)
                .setColor(rgb)
                .build();
        ArrayList<LedWrapper.Led> leds = new ArrayList<>();
        leds.add(mouthLed);

        LedApi ledApi = LedApi.get();
        ledApi.setOn(leds, new ResponseListener<Void>() {

            @Override
            public void onResponseSuccess(Void data) {
                ULog.d("onResponseSuccess");
            }

            @Override
            public void onFailure(int errCode, @Nullable String s) {
                ULog.d("onFailure -- s: " + s);
            }
        });
    }

    @Override
    public void startBreathModel(int rgb, int breathDuration, int duration) {
        Map<String, String> effects = new HashMap<>();
        // Both keys go into one map. For example, breathDuration 1000 and duration 6000 give
        // breathduration "1000" and duration "6000" on the same Led.
        effects.put(CmdOp.KEY_BREATH_DURATION, String.valueOf(breathDuration));
        effects.put(CmdOp.KEY_DURATION, String.valueOf(duration));

        LedWrapper.Led ledWithBreath = LedWrapper.Led.newBuilder()
                .setLId(CmdOp.TYPE_MOUTH)
                .putAllEffect(effects)
                .setColor(rgb)
                .build();
        ArrayList<LedWrapper.Led> leds = new ArrayList<>();
        leds.add(ledWithBreath);

        LedApi ledApi = LedApi.get();
        ledApi.setOn(leds, new ResponseListener<Void>() {

            @Override
            public void onResponseSuccess(Void data) {
                ULog.d("onResponseSuccess");
            }

            @Override
            public void onFailure(int errCode, @Nullable String s) {
                ULog.d("onFailure -- s: " + s);
            }
        });
    }

    @Override
    public void startBreathModel(int rgb, int duration) {
        // Delegates with 2000 in the breathDuration position, so everything else follows the
        // three-argument version.
        startBreathModel(rgb, DEFAULT_DURATION, duration);
    }
}
