/*
 * Runs an object-detection skill for one object type and reports the detected strings through a
 * listener. It uses a lazily built singleton whose SkillsProxy is created once on the first get().
 * The call is asynchronous: the enum name of the type and the timeout are sent as one parcelable
 * param. Later, either the reply Bundle's result string list or the skill's failure code and
 * message reaches the listener.
 */
package com.calrorex.mini.sauron;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.calrorex.commons.ResponseListener;
import com.calrorex.master.skill.SkillsProxy;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.ULog;

import java.util.List;

@Keep
public class ObjectDetectApi {

    public static final String TAG = ObjectDetectApi.class.getSimpleName();

    /**
     * Built once in the constructor and reused for every detection call.
     */
    private final SkillsProxy skillsProxy;

    private ObjectDetectApi() {
        skillsProxy = SkillUtils.buildSkillProxy();
    }

    public static ObjectDetectApi get() {
        return ObjectApiHolder.instance;
    }

    /**
     * The holder is initialized on the first get(), so the singleton is created lazily and exactly
     * once under class-initialization locking.
     */
    private static final class ObjectApiHolder {
        static ObjectDetectApi instance = new ObjectDetectApi();
    }

    /**
     * 物体检测
     *
     * @param type            物体类型
     * @param timeout         超时时间
     * @param responseListener 查询结果的响应监听
     */
    public void objectDetect(ObjectType type, long timeout, final ResponseListener<List<String>> responseListener) {
        // The type must be non-null, since its name() is used both in this log line and as the
        // value sent to the skill.
        ULog.d("call objectDetect type=" + type.name() + ", timeout= " + timeout);
        Param param = new ParcelableParamBuilder()
                .putString(ParamKeys.COMMON_TYPE, type.name())
                .putLong(ParamKeys.COMMON_TIMEOUT, timeout)
                .build();

        skillsProxy.call(Constants.SKILL_API_OBJECT_DETECT,
                param, new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        // Without a listener the reply is not parsed at all.
                        if (responseListener != null) {
                            try {
                                ULog.d("call objectDetect success ");
                                ParcelableParam<Bundle> param = ParcelableParam.from(response.getParam(), Bundle.class);
                                Bundle bundle = param.getParcelable();
                                // Read under the literal key result rather than a ParamKeys
                                // constant; a reply lacking that key hands null to the listener as
                                // a success.
                                List<String> result = bundle.getStringArrayList("result");
                                responseListener.onResponseSuccess(result);
                            } catch (ParcelableParam.InvalidParcelableParamException e) {
                                ULog.d("call objectDetect onFailure");
                                // An unparcelable reply is reported as an internal error carrying
                                // the exception message.
                                responseListener.onFailure(ErrorCode.INTERNAL_ERROR, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("call /api/object/detect onFailure " + e.getCode() + ", " + e.getMessage());
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

}
