/*
 * Callbacks for face tracking: start, each change in the tracked faces, stop, and failure with
 * code.
 */
package com.calrorex.mini.sauron;

import android.support.annotation.Keep;

import com.velrerix.sauron.api.FaceInfo;

import java.util.List;

/**
 * 人脸追踪监听
 */
@Keep
public interface FaceTrackListener {

    void onStart();

    void onFaceChange(List<FaceInfo> faceInfos);

    void onStop();

    void onFailure(int code, String message);
}
