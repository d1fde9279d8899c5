/*
 * Exposes face features to app code through a lazily built singleton that talks to two back ends.
 * Face-library management (insert-state check, register stop, rename, delete and paged listing)
 * goes through ContentResolver.call on one provider URI, each call on a new background thread.
 * Registration, detect, analyze, recognize, track and find go through SkillsProxy calls whose
 * callbacks arrive asynchronously. Track and find are sessions: after a successful start, the
 * listener is stored in a field and two event receivers are subscribed on the global master
 * context. Change events are forwarded to the stored listener, and only the finish event clears it
 * and unsubscribes; the stop calls send a request and touch neither.
 */
package com.calrorex.mini.sauron;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Pair;

import com.velrerix.sauron.api.FaceInfo;
import com.calrorex.commons.ResponseListener;
import com.calrorex.master.Master;
import com.calrorex.master.component.ComponentBaseInfo;
import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.skill.SkillOpponent;
import com.calrorex.master.skill.SkillsProxy;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.mini.SDKInit;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Event;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.ULog;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FaceApi {

    public static final String TAG = FaceApi.class.getSimpleName();

    /**
     * Built once in the constructor and shared by every skill call in this class.
     */
    private final SkillsProxy skillsProxy;
    /**
     * Provider URI used by every ContentResolver.call here; it is parsed once when the class
     * loads.
     */
    private static final Uri uri = Uri.parse("content://com.velrerix.sauron.face");

    private FaceApi() {
        skillsProxy = SkillUtils.buildSkillProxy();
    }

    /**
     * The holder is initialized on the first get(), so the instance and its SkillsProxy are
     * created lazily and exactly once, guarded by the JVM's class-initialization locking.
     */
    private static final class FaceApiHolder {
        static FaceApi instance = new FaceApi();
    }

    public static FaceApi get() {
        return FaceApiHolder.instance;
    }

    /**
     * Sent as the type value in registration requests; no other method here uses it.
     */
    private static final int TYPE_IM = 2;

    /**
     * check Face insert state
     */
    public void checkFaceInsertState(ResponseListener<Void> callback) {
        ULog.i("checkFaceInsertState start");
        // With no listener there is nobody to report to, so the provider is not queried at all.
        if (callback == null) {
            ULog.w("checkFaceInsertState listener is null finish");
            return;
        }
        // ContentResolver.call is synchronous and can block, so it runs on a fresh thread; the
        // listener is therefore invoked on that thread, not on the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Extras are null, so the method name alone selects the state check on the
                    // provider side.
                    Bundle result = SDKInit.getContext().getContentResolver().call(uri,
                            Constants.METHOD_CHECK_STATE, null, null);
                    // Setting the class loader before reading lets the returned Bundle unparcel
                    // any classes from this SDK's loader.
                    result.setClassLoader(getClass().getClassLoader());
                    int code = result.getInt(ParamKeys.COMMON_RESULT_CODE);
                    // Only 0 counts as success; any other code is passed to
                    // ErrorCode.getRegisterError for its message, for example a reply code of 3
                    // reaches onFailure as 3 with that lookup's text.
                    if (code == 0) {
                        callback.onResponseSuccess(null);
                    } else {
                        callback.onFailure(code, ErrorCode.getRegisterError(code));
                    }
                    ULog.i("checkFaceInsertState result = " + code);
                } catch (Exception e) {
                    callback.onFailure(1, ErrorCode.getRegisterError(1));
                    ULog.w("checkFaceInsertState exception : " + e.toString());
                }
            }
        }.start();
    }

    /**
     * start to register face
     */
    public void faceRegisterStart(String userId, String name, final ResponseListener<String> callback) {

        // Codes sent to the listener: 0 is success with the new face id, and other nonzero codes
        // come from the reply. 4 means an empty or unreadable reply or a failure other than a
        // skill conflict. 10 means a conflict with no mapped cause.
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                ULog.d("startFaceRegister success ！！！");
                if (!response.getParam().isEmpty()) {
                    try {
                        // The reply param is unwrapped as a Bundle; code 0 reads the new face id
                        // from it, and any other code is forwarded unchanged with the text fail.
                        ParcelableParam<Bundle> param = ParcelableParam.from(response.getParam(), Bundle.class);
                        int code = param.getParcelable().getInt(ParamKeys.COMMON_RESULT_CODE);
                        if (code == 0) {
                            String id = param.getParcelable().getString(ParamKeys.FACE_ID);
                            // Null checks on the listener let callers pass null; the register
                            // request is still sent and its outcome is dropped.
                            if (callback != null) callback.onResponseSuccess(id);
                        } else {
                            if (callback != null) callback.onFailure(code, "fail");
                        }
                    } catch (ParcelableParam.InvalidParcelableParamException e) {
                        // A reply that cannot be parsed is reported like an empty one.
                        e.printStackTrace();
                        if (callback != null) callback.onFailure(ErrorCode.ERROR_REGISTER_FAIL, "fail");
                    }
                } else {
                    if (callback != null)
                        callback.onFailure(ErrorCode.ERROR_REGISTER_FAIL, "fail");
                }
            }

            @Override
            public void onFailure(Request request, CallException cause) {
                if (callback != null) {
                    // Only the forbidden code with sub-code 100 carries a SkillOpponent describing
                    // what blocks the skill; every other failure, and any forbidden failure with a
                    // different sub-code, collapses to the register-fail code.
                    if (cause.getCode() == ErrorCode.FORBIDDEN && cause.getSubCode() == 100) {
                        Integer code = null;
                        SkillOpponent skillOpponent = null;
                        try {
                            ParcelableParam<SkillOpponent> param = ParcelableParam.from(cause.getParam(),
                                    SkillOpponent.class);
                            skillOpponent = param.getParcelable();

                            List<ComponentBaseInfo> skillList = skillOpponent.getSkillList();
                            List<Pair<ComponentBaseInfo, String>> stateList = skillOpponent.getServiceStateList();
                            // Service states are checked first, and the first state string with an
                            // entry in skillStartFailMap wins.
                            if (stateList != null && !stateList.isEmpty()) {
                                for (Pair<ComponentBaseInfo, String> pair : stateList) {
                                    code = Constants.skillStartFailMap.get(pair.second);
                                    if (code != null) {
                                        break;
                                    }
                                }
                            }
                            // Only when no state mapped are the conflicting skills' names looked
                            // up the same way; for example, one unmapped state plus an empty skill
                            // list leaves code null and falls through to the busy code.
                            if (code == null && skillList != null && !skillList.isEmpty()) {
                                for (ComponentBaseInfo skillBaseInfo : skillList) {
                                    code = Constants.skillStartFailMap.get(skillBaseInfo.getName());
                                    if (code != null) {
                                        break;
                                    }
                                }
                            }
                            if (code == null) {
                                code = ErrorCode.ERROR_ROBOT_BESY;
                            }
                        } catch (ParcelableParam.InvalidParcelableParamException e) {
                            e.printStackTrace();
                            code = ErrorCode.ERROR_ROBOT_BESY;
                        }
                        callback.onFailure(code, "fail");
                    } else {
                        callback.onFailure(ErrorCode.ERROR_REGISTER_FAIL, "fail");
                    }
                }
            }
        };

        // Name, user id and the fixed type are packed into one parcelable param for the register
        // skill.
        Param param = new ParcelableParamBuilder()
                .putString(ParamKeys.FACE_NAME, name)
                .putString(ParamKeys.FACE_USERID, userId)
                .putInt(ParamKeys.COMMON_TYPE, TYPE_IM)
                .build();
        // The call returns at once; the callback above fires later with the outcome.
        skillsProxy.call(
                Constants.SKILL_API_FACE_REGISTER,
                param,
                responseCallback
        );
    }

    /**
     * Tells the provider to leave registration for the given user id, off the calling thread. It
     * uses the same class-loader and code handling as checkFaceInsertState, but failure messages
     * are always the text fail, and any exception becomes code 1.
     */
    public void faceRegisterStop(String userId, final ResponseListener<Void> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putString(ParamKeys.FACE_USERID, userId);
                    Bundle result = SDKInit.getContext().getContentResolver().call(uri,
                            Constants.METHOD_EXIT, null, params);
                    result.setClassLoader(getClass().getClassLoader());
                    int code = result.getInt(ParamKeys.COMMON_RESULT_CODE);
                    if (code == 0) {
                        callback.onResponseSuccess(null);
                    } else {
                        callback.onFailure(code, "fail");
                    }
                } catch (Exception e) {
                    callback.onFailure(1, "fail");
                }
            }
        }.start();
    }

    /**
     * Sends the face id and new name to the provider's update method; a nonzero reply code is
     * forwarded unchanged, and exceptions map to code 1.
     */
    public void update(String id, String name, final ResponseListener<Void> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putString(ParamKeys.FACE_ID, id);
                    params.putString(ParamKeys.FACE_NAME, name);
                    Bundle result = SDKInit.getContext().getContentResolver().call(uri,
                            Constants.METHOD_UPDATE, null, params);
                    result.setClassLoader(getClass().getClassLoader());
                    int code = result.getInt(ParamKeys.COMMON_RESULT_CODE);
                    if (code == 0) {
                        callback.onResponseSuccess(null);
                    } else {
                        callback.onFailure(code, "fail");
                    }
                } catch (Exception e) {
                    callback.onFailure(1, "fail");
                }
            }
        }.start();
    }

    /**
     * Removes every listed face id in a single provider call, sending the list as a string array
     * list under the ids key.
     */
    public void delete(final ArrayList<String> ids, final ResponseListener<Void> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putStringArrayList(ParamKeys.FACE_IDS, ids);
                    Bundle result = SDKInit.getContext().getContentResolver().call(uri,
                            Constants.METHOD_DELETE, null, params);
                    result.setClassLoader(getClass().getClassLoader());
                    int code = result.getInt(ParamKeys.COMMON_RESULT_CODE);
                    if (code == 0) {
                        callback.onResponseSuccess(null);
                    } else {
                        callback.onFailure(code, "fail");
                    }
                } catch (Exception e) {
                    callback.onFailure(1, "fail");
                }
            }
        }.start();
    }

    /**
     * Fetches one page of stored faces; page and pageSize are passed through unchanged, so their
     * numbering follows whatever the provider expects.
     */
    public void query(final int page, final int pageSize, final ResponseListener<ArrayList<FaceInfo>> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putInt(ParamKeys.COMMON_PAGE, page);
                    params.putInt(ParamKeys.COMMON_PAGE_SIZE, pageSize);
                    Bundle result = SDKInit.getContext().getContentResolver().call(uri,
                            Constants.METHOD_LIST, null, params);
                    result.setClassLoader(getClass().getClassLoader());
                    int code = result.getInt(ParamKeys.COMMON_RESULT_CODE);
                    if (code == 0) {
                        // The FaceInfo list is read only after the class loader was set above, so
                        // its parcelables can be rebuilt.
                        ArrayList<FaceInfo> faceInfoList = result.getParcelableArrayList(ParamKeys.COMMON_LIST);
                        callback.onResponseSuccess(faceInfoList);
                    } else {
                        callback.onFailure(code, "fail");
                    }
                } catch (Exception e) {
                    callback.onFailure(1, "fail");
                }
            }
        }.start();
    }

    /**
     * detect faces
     */
    public void faceDetect(long timeout, final ResponseListener<List<FaceInfo>> responseListener) {
        ULog.d("faceDetect start ");
        // The timeout is wrapped by BundleParamUtils into the skill's param; nothing else is sent.
        Param param = BundleParamUtils.buildTimeOutParam(timeout);

        skillsProxy.call(Constants.SKILL_FACE_DETECT,
                param, new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        if (responseListener != null) {
                            // A reply that yields no bundle is reported as an internal error with
                            // a parse message instead of an empty result.
                            Bundle bundle = BundleParamUtils.getBundle(response.getParam());
                            if (bundle != null) {
                                List<FaceInfo> list = bundle.getParcelableArrayList(ParamKeys.COMMON_LIST);
                                ULog.d("faceDetect success " + list.size());

                                responseListener.onResponseSuccess(list);
                            } else {
                                ULog.w("faceDetect error ");
                                responseListener.onFailure(ErrorCode.INTERNAL_ERROR, "parse param error");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.w("faceDetect error: %s", e.toString());
                        if (responseListener != null) {
                            // Skill-level failures pass their own code and message through
                            // unchanged.
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * analyze faces
     */
    public void faceAnalyze(long timeout, final ResponseListener<List<FaceInfo>> responseListener) {
        ULog.d("faceAnalyze start ");
        // Same request and reply handling as faceDetect, aimed at the analyze skill.
        Param param = BundleParamUtils.buildTimeOutParam(timeout);

        skillsProxy.call(Constants.SKILL_FACE_ANALYZE,
                param, new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        if (responseListener != null) {
                            Bundle bundle = BundleParamUtils.getBundle(response.getParam());
                            if (bundle != null) {
                                List<FaceInfo> list = bundle.getParcelableArrayList(ParamKeys.COMMON_LIST);
                                ULog.d("faceAnalyze success " + list.size());

                                responseListener.onResponseSuccess(list);
                            } else {
                                ULog.w("faceAnalyze error ");
                                responseListener.onFailure(ErrorCode.INTERNAL_ERROR, "parse param error");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * recognize faces
     */
    public void faceRecognize(long timeout, final ResponseListener<List<FaceInfo>> responseListener) {
        // Same request and reply handling as faceDetect, aimed at the recognize skill.
        Param param = BundleParamUtils.buildTimeOutParam(timeout);

        skillsProxy.call(Constants.SKILL_FACE_RECOGNIZE,
                param, new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        if (responseListener != null) {
                            Bundle bundle = BundleParamUtils.getBundle(response.getParam());
                            if (bundle != null) {
                                List<FaceInfo> list = bundle.getParcelableArrayList(ParamKeys.COMMON_LIST);
                                ULog.d("faceRecognize onSuccess face size  " + list.size());
                                responseListener.onResponseSuccess(list);

                            } else {
                                ULog.d("faceRecognize onFailure parse param error");
                                responseListener.onFailure(ErrorCode.INTERNAL_ERROR, "parse param error");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("faceRecognize onFailure  " + e.getCode() + ", " + e.getMessage());
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * start face track skill
     */
    public void faceTrack(long timeout, boolean needTrack, final FaceTrackListener faceTrackListener) {
        ULog.d("faceTrack start");
        // Built directly rather than through buildTimeOutParam, because the need-track flag must
        // travel in the same param as the timeout.
        Param param = new ParcelableParamBuilder()
                .putLong(ParamKeys.COMMON_TIMEOUT, timeout)
                .putBoolean(ParamKeys.FACE_NEED_TRACK, needTrack).build();

        skillsProxy.call(Constants.SKILL_FACE_TRACK,
                param, new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        ULog.d("faceTrack onStart");
                        // If the listener is null, a successful start subscribes nothing, so no
                        // track events are delivered for that session.
                        if (faceTrackListener != null) {
                            faceTrackListener.onStart();
                            // Subscribing comes before the field is set; the receivers skip events
                            // while the field is null, so anything arriving in between is dropped.
                            subscribeFaceTrack();
                            // Storing overwrites any earlier track listener, so only the latest
                            // session's listener receives events.
                            FaceApi.this.faceTrackListener = faceTrackListener;
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("faceTrack onFailure  " + e.getCode() + ", " + e.getMessage());
                        if (faceTrackListener != null) {
                            faceTrackListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * stop face track skill
     */
    public void stopFaceTrack(final ResponseListener<Void> responseListener) {
        ULog.d("stopFaceTrack start");
        // Only the stop request is sent, with no param; the stored listener and subscriptions are
        // cleared later by the finish receiver, not here.
        skillsProxy.call(Constants.SKILL_FACE_TRACK_STOP,
                new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        ULog.d("stopFaceTrack onSuccess");
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("stopFaceTrack onFailure " + e.getCode() + " , " + e.getMessage());
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * start find face skill
     */
    public void findFace(long timeout, final FaceFindListener responseListener) {
        ULog.d("findFace start");
        Param param = new ParcelableParamBuilder()
                .putLong(ParamKeys.COMMON_TIMEOUT, timeout).build();

        // Sent with only the timeout; a successful reply marks the start of the session rather
        // than a result.
        skillsProxy.call(Constants.SKILL_FACE_FIND,
                param, new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        ULog.d("findFace onSuccess");
                        if (responseListener != null) {
                            responseListener.onStart();
                            // The find receivers are registered before the listener is stored, so
                            // events arriving in between are skipped by their null checks.
                            subscribeFaceFind();
                            // Replaces any previous find listener; an earlier session's listener
                            // gets no further events.
                            faceFindListener = responseListener;
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("findFace onFailure  " + e.getCode() + " , " + e.getMessage());
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * pause find face skill
     */
    public void pauseFindFace(final ResponseListener<Void> responseListener) {
        ULog.d("pauseFindFace start");
        skillsProxy.call(Constants.SKILL_FACE_FIND_PAUSE,
                new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        ULog.d("pauseFindFace onSuccess");
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(null);
                        }

                        // After a successful pause, the stored find listener, if any, is told
                        // through onPause; the session, field and subscriptions all stay in place.
                        if (faceFindListener != null) {
                            faceFindListener.onPause();
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("pauseFindFace onFailure  " + e.getCode() + ", " + e.getMessage());
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * stop find face skill
     */
    public void stopFindFace(final ResponseListener<Void> responseListener) {
        ULog.d("stopFindFace start");
        // Sends the stop request only; cleanup of the listener and receivers waits for the find
        // finish event.
        skillsProxy.call(Constants.SKILL_FACE_FIND_STOP,
                new ResponseCallback() {

                    @Override
                    public void onResponse(Request request, Response response) {
                        ULog.d("stopFindFace onSuccess");
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ULog.d("stopFindFace onFailure  " + e.getCode() + ", " + e.getMessage());
                        if (responseListener != null) {
                            responseListener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * subscribe face track event
     */
    private void subscribeFaceTrack() {
        // Change and finish receivers are registered together. Because they are fields rather than
        // new objects, unSubscribeFaceTrack can remove the same two instances later.
        Master.get().getGlobalContext().subscribe(faceTrackChangeReceiver, Constants.EVENT_FACE_TRACK_ON_FACE_CHANGE);
        Master.get().getGlobalContext().subscribe(faceTrackFinishReceiver, Constants.EVENT_FACE_TRACK_ON_FINISH);
    }

    /**
     * unsubscribe face track event
     */
    private void unSubscribeFaceTrack() {
        Master.get().getGlobalContext().unsubscribe(faceTrackChangeReceiver);
        Master.get().getGlobalContext().unsubscribe(faceTrackFinishReceiver);
    }

    /**
     * subscribe face find event
     */
    private void subscribeFaceFind() {
        // Registers the two find receivers on the global context, mirroring subscribeFaceTrack for
        // the find session's events.
        Master.get().getGlobalContext().subscribe(faceFindChangeReceiver, Constants.EVENT_FACE_FIND_ON_FACE_CHANGE);
        Master.get().getGlobalContext().subscribe(faceFindFinishReceiver, Constants.EVENT_FACE_FIND_ON_FINISH);
    }

    /**
     * unsubscribe face find event
     */
    private void unSubscribeFaceFind() {
        // Removes both find receivers by the same field instances that subscribeFaceFind
        // registered.
        Master.get().getGlobalContext().unsubscribe(faceFindChangeReceiver);
        Master.get().getGlobalContext().unsubscribe(faceFindFinishReceiver);
    }


    /**
     * Listener of the current track session: set after a successful start, read by both track
     * receivers, and cleared only by the finish receiver.
     */
    private FaceTrackListener faceTrackListener;
    // face change event
    private EventReceiver faceTrackChangeReceiver = new EventReceiver() {
        @Override
        public void onReceive(MasterContext masterContext, Event event) {
            ULog.d("faceChangeReceiver onReceive");
            if (faceTrackListener != null) {
                Bundle bundle = BundleParamUtils.getBundle(event.getParam());
                if (bundle != null) {
                    List<FaceInfo> list = bundle.getParcelableArrayList(ParamKeys.COMMON_LIST);
                    // The field is read again before the call, since the finish receiver may have
                    // cleared it after the first check.
                    if (faceTrackListener != null) {
                        faceTrackListener.onFaceChange(list);
                    }
                }
            }
        }
    };

    private EventReceiver faceTrackFinishReceiver = new EventReceiver() {
        @Override
        public void onReceive(MasterContext masterContext, Event event) {
            ULog.d("faceFinishReceiver onReceive");
            // With a stored listener, finish calls onStop, clears the field and then unsubscribes
            // both receivers; with none, the event is ignored and the subscriptions remain.
            if (faceTrackListener != null) {
                faceTrackListener.onStop();
                faceTrackListener = null;

                unSubscribeFaceTrack();
            }
        }
    };

    /**
     * Listener of the current find session; pauseFindFace also reads it, and only the find finish
     * receiver clears it.
     */
    private FaceFindListener faceFindListener;
    // face change event
    private EventReceiver faceFindChangeReceiver = new EventReceiver() {
        @Override
        public void onReceive(MasterContext masterContext, Event event) {
            ULog.d("faceChangeReceiver onReceive");
            if (faceFindListener != null) {
                Bundle bundle = BundleParamUtils.getBundle(event.getParam());
                if (bundle != null) {
                    List<FaceInfo> list = bundle.getParcelableArrayList(ParamKeys.COMMON_LIST);
                    // The field is read again because the find finish receiver may have cleared it
                    // since the first check.
                    if (faceFindListener != null) {
                        faceFindListener.onFaceChange(list);
                    }
                }
            }
        }
    };

    private EventReceiver faceFindFinishReceiver = new EventReceiver() {
        @Override
        public void onReceive(MasterContext masterContext, Event event) {
            ULog.d("faceFinishReceiver onReceive");
            if (faceFindListener != null) {
                Bundle bundle = BundleParamUtils.getBundle(event.getParam());

                // Code 0, or no bundle at all, ends the session normally. Any other code is reported
                // as a failure with ErrorCode's message. The session ends either way.
                int resultCode = bundle == null ? 0 : bundle.getInt(ParamKeys.COMMON_RESULT_CODE);
                if (resultCode == 0) {
                    faceFindListener.onStop();
                } else {
                    faceFindListener.onFailure(resultCode, ErrorCode.getMessage(resultCode));
                }
                // Cleared before unsubscribing, so any change event still being dispatched finds
                // no listener and is dropped.
                faceFindListener = null;

                unSubscribeFaceFind();
            }
        }
    };

}
