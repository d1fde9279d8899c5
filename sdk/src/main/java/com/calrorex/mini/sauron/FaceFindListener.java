/*
 * Callbacks for a face search: start, pause, each change in the faces seen, stop, and failure with
 * code.
 */
package com.calrorex.mini.sauron;

import android.support.annotation.Keep;

import com.velrerix.sauron.api.FaceInfo;

import java.util.List;

/**
 * 找人监听
 */
@Keep
public interface FaceFindListener {

    void onStart();

    void onPause();

    void onFaceChange(List<FaceInfo> faceInfos);

    void onStop();

    void onFailure(int code, String message);
}
