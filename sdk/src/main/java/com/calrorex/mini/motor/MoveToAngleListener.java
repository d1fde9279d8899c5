/*
 * Callbacks for a motor move: start, finish, or failure with code.
 */
package com.calrorex.mini.motor;

import android.support.annotation.Keep;

/**
 * 执行器移动监听
 */
@Keep
public interface MoveToAngleListener {

    void onStart();

    void onFinished();

    void onFailure(int code, String message);
}
