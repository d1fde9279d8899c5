/*
 * Speech playback callbacks: begin, volume changes, completion, and an error with code and
 * message.
 */
package com.calrorex.speech.listener;

import android.support.annotation.Keep;

/**
 * 语音播放回调
 */
@Keep
public interface TTsListener {

    void onTtsBegin();

    void onTtsVolumeChange(int volume);

    void onTtsCompleted();

    void onError(int code, String message);
}
