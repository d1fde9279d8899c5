/*
 * Switches power for a microphone array and the eye backlight, and sets backlight brightness, by
 * writing "1", "0" or a number to nodes through Utils. Reads parse the node text back as an
 * integer, and callers share one instance obtained via get().
 */
package com.alderen.power;

import android.text.TextUtils;

/**
 * <p>
 * 机器人电源功能API
 *
 */
public class PowerApi {
    public static final PowerApi get() {
        return Holder.instance;
    }

    public boolean powerOnMicArray() {
        return Utils.writeDirect(Utils.node_mic_array_open, "1");
    }

    public boolean powerOffMicArray() {
        return Utils.writeDirect(Utils.node_mic_array_open, "0");
    }

    public boolean isMicArrayPowerOn() {
        String value = Utils.readFile2String(Utils.node_mic_array_open, "utf-8");
        boolean isOn = false;
        if (!TextUtils.isEmpty(value)) {
            // Only the value 1 counts as on; an empty read gives false, and non-numeric text
            // throws NumberFormatException.
            isOn = Integer.parseInt(value) == 1;
        }
        return isOn;
    }

    public boolean powerOnEyes() {
        return Utils.writeDirect(Utils.node_backlight_open, "1");
    }

    public boolean powerOffEyes() {
        return Utils.writeDirect(Utils.node_backlight_open, "0");
    }

    public boolean isEyesPowerOn() {
        String value = Utils.readFile2String(Utils.node_backlight_open, "utf-8");
        boolean isOn = false;
        if (!TextUtils.isEmpty(value)) {
            isOn = Integer.parseInt(value) == 1;
        }
        return isOn;
    }

    public void setEyesBrightness(int light) {
        // Accepts 0 through 16 inclusive; for example 17 throws before any write happens.
        if (light < 0 || light > 16) {
            throw new RuntimeException("the value illegal");
        }
            // The write's boolean result is discarded, so a failed write goes unreported.
            Utils.writeDirect(Utils.node_backlight, String.valueOf(light));
    }

    public int getEyesBrightness() {
        String value = Utils.readFile2String(Utils.node_backlight, "utf-8");
        // Lacks the empty check the power reads have, so empty text throws NumberFormatException.
        return Integer.valueOf(value);
    }

    private static class Holder {
        /**
         * Created when Holder is first used, which happens on the first get() call.
         */
        private static PowerApi instance = new PowerApi();
    }
}
