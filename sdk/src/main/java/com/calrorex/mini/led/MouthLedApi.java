/*
 * Public entry point for the mouth LED. A lazily created single instance forwards every
 * ILedController call, unchanged, to a MouthLedImpl.
 */
package com.calrorex.mini.led;

import android.support.annotation.Keep;

/**
 * 嘴部LED控制的外部接口
 */
@Keep
public class MouthLedApi implements ILedController {
    /**
     * Marked volatile so that the double-checked lock in get() never hands out a reference to a
     * partly built instance.
     */
    private static volatile MouthLedApi mouthLedApi;
    private static final Object lock = new Object();

    private ILedController ledController;

    private MouthLedApi() {
        ledController = new MouthLedImpl();
    }

    public static MouthLedApi get(){
        if (mouthLedApi == null){
            synchronized (lock){
                // This second null check, inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (mouthLedApi == null){
                    mouthLedApi = new MouthLedApi();
                }
            }
        }
        return mouthLedApi;
    }

    @Override
    public void turnOn() {
        ledController.turnOn();
    }

    @Override
    public void turnOff() {
        ledController.turnOff();
    }

    @Override
    public void startNormalModel(int rgb, int duration) {
        ledController.startNormalModel(rgb, duration);
    }

    @Override
    public void startBreathModel(int rgb, int breathDuration, int duration) {
        ledController.startBreathModel(rgb, breathDuration, duration);
    }

    @Override
    public void startBreathModel(int rgb, int duration) {
        ledController.startBreathModel(rgb, duration);
    }
}
