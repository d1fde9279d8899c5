/*
 * Callbacks for one action play: start, finish, or failure with code.
 */
package com.calrorex.mini.action;

import android.support.annotation.Keep;

/**
 * 动作播放监听
 */
@Keep
public interface PlayActionListener {

    void onStart();

    void onFinished();

    void onFailure(int code, String message);
}
