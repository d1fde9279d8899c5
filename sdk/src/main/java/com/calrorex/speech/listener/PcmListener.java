/*
 * Receives PCM audio as sample rate, encoding and bytes, or a failure with code.
 */
package com.calrorex.speech.listener;

import android.support.annotation.Keep;

/**
 * PCM 音频数据回调
 */
@Keep
public interface PcmListener {

    void onPcmData(int sampleRate, int encoding, byte[] data);

    void onFailure(int code, String message);
}
