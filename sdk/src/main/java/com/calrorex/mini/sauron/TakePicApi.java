/*
 * Exposes two picture-taking skills on the shared SkillsProxy from SkillUtils. The single instance
 * is created on the first get() through the holder class, and its constructor is what triggers
 * SkillUtils.buildSkillProxy. Each method sends one call with no parameters and turns the
 * ResponseCallback outcome into a ResponseListener<Void> result.
 */
package com.calrorex.mini.sauron;

import android.support.annotation.Keep;

import com.calrorex.commons.ResponseListener;
import com.calrorex.master.skill.SkillsProxy;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.ULog;

@Keep
public class TakePicApi {

    public static final String TAG = "TakePicApi";

    private final SkillsProxy skillsProxy;

    private TakePicApi() {
        skillsProxy = SkillUtils.buildSkillProxy();
    }

    public static TakePicApi get() {
        return TakePicApiHolder.instance;
    }

    /**
     * The class loader initializes this holder once, on its first access from get(), so concurrent
     * first calls still build only one instance.
     */
    private static final class TakePicApiHolder {
        static TakePicApi instance = new TakePicApi();
    }

    public void takePicImmediately(final ResponseListener<Void> responseListener) {
        ULog.d("start take_picture_Immediately");
        // The response body is ignored and success is reported with a null value. With a null
        // listener, the outcome is only logged.
        skillsProxy.call(Constants.SKILL_TAKE_PICTURE_IMMEDIATELY, new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                ULog.d("/camera/take_picture_Immediately success ！！！");
                if (responseListener != null) {
                    responseListener.onResponseSuccess(null);
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                ULog.d("/camera/take_picture_Immediately fail ！！！");
                if (responseListener != null) {
                    // On failure the listener receives the CallException's code and message
                    // unchanged.
                    responseListener.onFailure(e.getCode(), e.getMessage());
                }
            }
        });
    }

    public void takePicWithFaceDetect(final ResponseListener<Void> responseListener) {
        ULog.d("start take pic");
        // Same flow as takePicImmediately but with a different skill constant, so the two differ
        // only in which skill the remote side runs.
        skillsProxy.call(Constants.SKILL_API_TAKE_PICTURE, new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                ULog.d("/camera/take_a_picture success ！！！");
                if (responseListener != null) {
                    responseListener.onResponseSuccess(null);
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                ULog.d("/camera/take_a_picture fail ！！！");
                if (responseListener != null) {
                    responseListener.onFailure(e.getCode(), e.getMessage());
                }
            }
        });
    }
}
