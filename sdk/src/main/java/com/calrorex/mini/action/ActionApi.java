/*
 * Serves robot actions to apps through one shared instance, covering both built-in actions and
 * self-programmed actions, each from its own content provider. Listing and lookup methods read
 * rows from those providers into ActionInfo objects, using empty lists or null for missing data.
 * Playback first reads an action's motor_ids row, opens a competition session claiming those
 * motors, and only after activation sends "/playAction" to a "motor" proxy tied to that session.
 * Stop, play-state and current-action queries go through the single "action" proxy set up in the
 * constructor. Stopped events are delivered by subscribing on the master's global context.
 */
package com.calrorex.mini.action;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.protobuf.BoolValue;
import com.calrorex.commons.ResponseListener;
import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.competition.ActivateCallback;
import com.calrorex.master.competition.ActivateException;
import com.calrorex.master.competition.ActivateOption;
import com.calrorex.master.competition.Competing;
import com.calrorex.master.competition.CompetingItem;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.mini.SDKInit;
import com.calrorex.mini.action.receiver.ActionStoppedReceiver;
import com.calrorex.motion.protos.Motion;
import com.calrorex.provider.ActionStore;
import com.calrorex.provider.CustomizeActionStore;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * ActionApi提供和动作相关的api，包括
 * 1、通过json文件或者动作编辑器编辑的固定的动作
 * 2、通过舵机示教得到的自编程动作
 *
 */
@Keep
public final class ActionApi {

    /**
     * Proxy to the "action" system service. It serves stop and status queries, while playback goes
     * through a "motor" proxy taken from a competition session.
     */
    private final ServiceProxy motion;

    /**
     * Holder idiom: the instance is created on the first get(), and class initialisation makes
     * that thread-safe.
     */
    private static final class Holder {

        /**
         * Built by the private constructor, which calls Master.get() and creates a service proxy,
         * so the first get() relies on the master's global context being available.
         */
        private static ActionApi _api = new ActionApi();
    }

    private ActionApi() {
        Master master = Master.get();
        // Created once and held in a final field, so every status and stop call in this class
        // shares this one proxy and its configuration.
        motion = master.getGlobalContext().createSystemServiceProxy("action");
        // 关闭主线程同步调用的警告
        CallConfiguration configuration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true)
                .build();
        // The synchronous calls in isPlayingAction, currentActionIsDangerous and
        // getCurrentActionInfo may run on the main thread without a warning.
        motion.setConfiguration(configuration);
    }

    /**
     * Every call returns the same instance, so the proxy configuration in the constructor applies
     * to all callers.
     */
    public static ActionApi get() {
        return Holder._api;
    }

    /**
     * Never returns null. A null cursor, zero rows or any exception all yield an empty list. The
     * name comes from en_name here, but from cn_name in getActionInfo.
     */
    public List<ActionInfo> getActionList() {
        Uri uri = ActionStore.Action.getContentUri();
        // Try-with-resources closes the cursor on every path, including the early return. A null
        // resource is legal and is simply not closed.
        try (Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null, null,
                null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return Collections.emptyList();
            }

            // The list is sized from the row count, which was already checked to be above zero.
            List<ActionInfo> actionInfos = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ActionInfo actionInfo = new ActionInfo();
                // If a column is missing, getColumnIndex gives -1 and the getter throws. The catch
                // below then turns the whole result into an empty list rather than a partial one.
                actionInfo.setName(cursor.getString(cursor.getColumnIndex("en_name")));
                actionInfo.setDescription(cursor.getString(cursor
                        .getColumnIndex("action_desc")));
                // Built-in store rows are always marked non-customize, which lets callers tell
                // them apart from entries produced by getCustomizeActionList.
                actionInfo.setCustomize(false);
                // unsafe_action equal to 1 means dangerous. Any other value counts as safe.
                actionInfo.setDangerous(cursor.getInt(cursor.getColumnIndex("unsafe_action")) == 1);
                actionInfo.setId(cursor.getString(cursor.getColumnIndex("action_id")));
                actionInfo.setDuration(cursor.getInt(cursor.getColumnIndex("action_time")));
                actionInfos.add(actionInfo);
            }
            return actionInfos;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    // 自编程动作列表
    List<ActionInfo> getCustomizeActionList() {
        // Same mapping as getActionList but over the self-programmed store, with customize set to
        // true. Any failure, including a missing column, returns an empty list.
        Uri uri = CustomizeActionStore.CustomizeAction.getContentUri();
        try (Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null, null,
                null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return Collections.emptyList();
            }
            List<ActionInfo> actionInfos = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ActionInfo actionInfo = new ActionInfo();
                actionInfo.setName(cursor.getString(cursor.getColumnIndex("en_name")));
                actionInfo.setDescription(cursor.getString(cursor
                        .getColumnIndex("action_desc")));
                // True here marks rows taken from the self-programmed store.
                actionInfo.setCustomize(true);
                actionInfo.setDangerous(cursor.getInt(cursor.getColumnIndex("unsafe_action")) == 1);
                actionInfo.setId(cursor.getString(cursor.getColumnIndex("action_id")));
                actionInfo.setDuration(cursor.getInt(cursor.getColumnIndex("action_time")));
                actionInfos.add(actionInfo);
            }
            return actionInfos;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * 通过动作文件播放动作
     */
    public void playAction(@NonNull String action, @Nullable PlayActionListener listener) {
        // The action's motors are claimed with priority 2 before anything is sent. If activation
        // fails, the listener gets 403 "service forbidden" and no play request is made.
        final CompetitionSession session = createCompetitionSession(action);
        // The option must be set before activate, because activate is the call that makes the
        // claim.
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());
        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String customizedFocusId) {
                // onStart fires before the play request is sent, so a listener can get onStart
                // followed by onFailure if the motor call fails.
                if (listener != null) {
                    listener.onStart();
                }
                // The proxy comes from the session, and the session id travels in the request, so
                // the motor service can tie playback to this claim.
                ServiceProxy motor = session.createSystemServiceProxy("motor");
                // The request carries the raw string the caller passed to playAction. The same
                // value was used as action_id when looking up the motors.
                ProtoParam<Motion.PlayActionReq> param = ProtoParam.create(
                        Motion.PlayActionReq
                                .newBuilder()
                                .setAction(action)
                                .setSessionId(session.getSessionId())
                                .build());
                // Intermediate sticky responses are ignored. On completion or failure the session
                // is deactivated first, releasing the motors before the listener is told.
                motor.callStickily("/playAction", param, new StickyResponseCallback() {
                    // Left empty because only the final response or a failure changes state here.
                    @Override
                    public void onResponseStickily(Request request, Response response) {
                    }

                    @Override
                    public void onResponseCompletely(Request request, Response response) {
                        session.deactivate();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        session.deactivate();
                        if (listener != null) {
                            listener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    // The code is always 403 and the message is fixed. Details from the
                    // ActivateException are not passed to the listener.
                    listener.onFailure(403, "service forbidden");
                }
            }
        });
    }

    /**
     * 播放自编程动作，指的是通过舵机示教得到的动作
     */
    public void playCustomizeAction(@NonNull String actionId, @Nullable PlayActionListener listener) {
        // Same flow as playAction, but motors come from the customize store and the request
        // carries the customize flag.
        final CompetitionSession session = createCustomizeCompetitionSession(actionId);
        // Priority 2 matches playAction, so both kinds of playback compete for motors on equal
        // terms.
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());
        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String customizedFocusId) {
                if (listener != null) {
                    listener.onStart();
                }
                ServiceProxy motor = session.createSystemServiceProxy("motor");
                // setAction receives the id rather than a name, and setCustomize(true) is the only
                // field that differs from the built-in request.
                ProtoParam<Motion.PlayActionReq> param = ProtoParam.create(
                        Motion.PlayActionReq
                                .newBuilder()
                                .setAction(actionId)
                                .setSessionId(session.getSessionId())
                                .setCustomize(true)
                                .build());
                motor.callStickily("/playAction", param, new StickyResponseCallback() {

                    @Override
                    public void onResponseStickily(Request request, Response response) {
                    }

                    @Override
                    public void onResponseCompletely(Request request, Response response) {
                        // The session is released before the listener hears of completion, as in
                        // playAction.
                        session.deactivate();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        session.deactivate();
                        if (listener != null) {
                            listener.onFailure(e.getCode(), e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    // Activation failure gives the same fixed 403 result as in playAction.
                    listener.onFailure(403, "service forbidden");
                }
            }
        });
    }

    /**
     * No parameter is sent, and the call goes through the shared "action" proxy rather than a
     * session, so it needs no motor claim.
     */
    public void stopAction(@Nullable final ResponseListener<Void> listener) {
        // A null listener sends a null callback, so the callbacks below only run with a non-null
        // listener.
        motion.call("/stopAction", null, listener == null ? null : new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                // Void has no value, so success is signalled with null.
                listener.onResponseSuccess(null);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                // The transport's code and message are passed through unchanged.
                listener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Blocking call. Any call or parse error returns false, which looks the same as "not playing".
     */
    public boolean isPlayingAction() {
        try {
            // This blocks until the service replies.
            Response response = motion.call("/isPlaying");
            // The reply is expected to be a packed BoolValue. A reply of another type raises
            // InvalidProtoParamException and ends in false.
            BoolValue boolValue =
                    ProtoParam.from(response.getParam(), BoolValue.class).getProtoMessage();
            return boolValue.getValue();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches the argument against action id, Chinese name or English name in the action store,
     * then against the id of a self-programmed action.
     */
    public boolean isDangerousAction(final @NonNull String actionId) {
        // A name can match several rows. Only the first row returned is read.
        Uri uri = ActionStore.Action.getContentUri();
        Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null,
                "action_id= ? OR cn_name= ? OR en_name = ?",
                new String[]{actionId, actionId, actionId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    // The finally block closes the cursor even if reading the column throws.
                    return cursor.getInt(cursor.getColumnIndex("unsafe_action")) == 1;
                } finally {
                    cursor.close();
                }
            }
            // Reached when the query ran but found no row, so the cursor is closed before the
            // second query reuses the variable.
            cursor.close();
        }
        // Not in the action store: look for a self-programmed action with this id.
        uri = CustomizeActionStore.CustomizeAction.getContentUri();
        // Here the match is on action_id alone, so a self-programmed action cannot be found by its
        // name.
        cursor = SDKInit.getContext().getContentResolver().query(uri, null,
                "action_id = ?",
                new String[]{actionId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                return cursor.getInt(cursor.getColumnIndex("unsafe_action")) == 1;
            } finally {
                cursor.close();
            }
        }
        // Closes a non-null cursor that had no matching row.
        if (cursor != null) {
            cursor.close();
        }

        // An id found in neither store gives false, the same result as an action stored as not
        // dangerous.
        return false;
    }

    public boolean currentActionIsDangerous() {
        try {
            // Blocking query about the action now running. A call or parse error gives false, the
            // same as "not dangerous".
            final Response response = motion.call("/unsafeAction");
            BoolValue boolValue = ProtoParam.from(response.getParam(),
                    BoolValue.class).getProtoMessage();
            return boolValue.getValue();
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Nullable
    public ActionInfo getCurrentActionInfo() {
        try {
            final Response response = motion.call("/getCurrentAction");
            // An empty parameter means no action is running.
            if (response.getParam().isEmpty()) {
                return null;
            }

            Motion.Action action = ProtoParam.from(response.getParam(),
                    Motion.Action.class).getProtoMessage();

            ActionInfo actionInfo = new ActionInfo();
            actionInfo.setId(action.getId());
            // The name comes from the Chinese name. Description and customize are not set and keep
            // the ActionInfo defaults.
            actionInfo.setName(action.getCnName());
            actionInfo.setDangerous(action.getUnsafeAction());
            // Duration is copied from the proto's time field, the counterpart of the action_time
            // column used by the provider readers.
            actionInfo.setDuration(action.getTime());
            return actionInfo;
        } catch (CallException | ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getCustomizeActionInfo, this has no try, so provider exceptions reach the caller.
     * Null means the cursor was null or there was no matching row.
     */
    @Nullable
    public ActionInfo getActionInfo(String actionId) {
        Uri uri = ActionStore.Action.getContentUri();
        Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null,
                "action_id = ?", new String[]{actionId}, null);
        if (cursor == null) {
            return null;
        }

        // The cursor is closed on this path too, since the try/finally below only covers the row
        // read.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        try {
            ActionInfo actionInfo = new ActionInfo();
            actionInfo.setId(cursor.getString(cursor.getColumnIndex("action_id")));
            // Unlike getActionList, which reads en_name, this lookup fills the name from cn_name.
            actionInfo.setName(cursor.getString(cursor.getColumnIndex("cn_name")));
            actionInfo.setDangerous(cursor.getInt(cursor.getColumnIndex("unsafe_action")) == 1);
            actionInfo.setDescription(cursor.getString(cursor
                    .getColumnIndex("action_desc")));
            actionInfo.setCustomize(false);
            actionInfo.setDuration(cursor.getInt(cursor.getColumnIndex("action_time")));
            return actionInfo;
        } finally {
            cursor.close();
        }
    }

    @Nullable
    ActionInfo getCustomizeActionInfo(String actionId) {
        // The outer try turns any provider or column error into null, including
        // IllegalStateException from a missing column. getActionInfo lets those errors reach the
        // caller.
        try {
            Uri uri = CustomizeActionStore.CustomizeAction.getContentUri();
            Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null,
                    "action_id = ?",
                    new String[]{actionId}, null);
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            // The inner finally closes the cursor before the outer catch runs.
            try {
                ActionInfo actionInfo = new ActionInfo();
                actionInfo.setId(cursor.getString(cursor.getColumnIndex("action_id")));
                actionInfo.setName(cursor.getString(cursor.getColumnIndex("cn_name")));
                actionInfo.setDangerous(cursor.getInt(cursor.getColumnIndex("unsafe_action")) == 1);
                actionInfo.setDescription(cursor.getString(cursor
                        .getColumnIndex("action_desc")));
                actionInfo.setCustomize(true);
                actionInfo.setDuration(cursor.getInt(cursor.getColumnIndex("action_time")));
                return actionInfo;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The subscriber receives every event published on that topic until it is unsubscribed.
     */
    public void subscribeActionStoppedEvent(ActionStoppedReceiver subscriber) {
        // Receives events published on "/action/stopped".
        Master.get().getGlobalContext().subscribe(subscriber, "/action/stopped");
    }

    public void unsubscribeActionStoppedEvent(ActionStoppedReceiver subscriber) {
        // No topic is passed, so removal is keyed only on the subscriber object.
        Master.get().getGlobalContext().unsubscribe(subscriber);
    }

    /**
     * 动作编辑器里的动作，JSON文件里的动作，用这种方式获取所需要的马达ID
     */
    private CompetitionSession createCompetitionSession(String actionId) {
        // Stays null when the cursor is null or no row matches, which selects the default motor
        // set.
        String requiredMotors = null;
        Uri uri = ActionStore.Action.getContentUri();
        // Only the first matching row's motor_ids is used. A missing action_id falls through to
        // the default motor set instead of failing.
        Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null,
                "action_id = ?", new String[]{actionId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                requiredMotors = cursor.getString(cursor
                        .getColumnIndex("motor_ids"));
            }
            // The cursor is closed whether or not a row matched, before the session is built.
            cursor.close();
        }
        return createSessionForMotors(requiredMotors);
    }

    /**
     * 舵机示教的动作，由于可能会涉及到不同的马达，所以数据库里存储了
     * 该动作所需要的马达的ID
     */
    private CompetitionSession createCustomizeCompetitionSession(String actionId) {
        // Null selects the default motor set in createSessionForMotors.
        String requiredMotors = null;
        Uri uri = CustomizeActionStore.CustomizeAction.getContentUri();
        // The same lookup as createCompetitionSession, but in the self-programmed store, whose
        // rows hold the motors each taught action uses.
        Cursor cursor = SDKInit.getContext().getContentResolver().query(uri, null,
                "action_id = ?",
                new String[]{actionId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                requiredMotors = cursor.getString(cursor
                        .getColumnIndex("motor_ids"));
            }
            cursor.close();
        }
        return createSessionForMotors(requiredMotors);
    }

    /**
     * 按逗号分隔的马达ID创建竞争会话；
     * 没有记录所需马达时，默认使用 1~14 号中除 13 号以外的全部马达
     */
    private CompetitionSession createSessionForMotors(String motorIds) {
        // Null or empty claims motors 1 to 12 and 14 (13 items). Otherwise "1,2,5" claims motor-1,
        // motor-2 and motor-5, and IDs are used as given, without trimming.
        if (motorIds == null || "".equals(motorIds)) {
            final List<CompetingItem> competingItems = new ArrayList<>();
            // Walks 1 to 14 and skips 13, giving motor-1 through motor-12 plus motor-14.
            for (int i = 1; i <= 14; i++) {
                if (i != 13) {
                    competingItems.add(new CompetingItem("motor", "motor-" + i));
                }
            }
            // The session is only opened and configured here. Nothing is claimed until the caller
            // activates it.
            return Master.get()
                    .getGlobalContext()
                    .openCompetitionSession()
                    .addCompeting(new Competing() {
                        @Override
                        public List<CompetingItem> getCompetingItems() {
                            // The list is built once, before the session exists, and the same list
                            // is returned on every call.
                            return competingItems;
                        }
                    });
        }
        // String.split drops trailing empty parts, so "1,2," gives motor-1 and motor-2. Inner
        // empty parts stay, so "1,,2" also adds an item named "motor-".
        String[] motors = motorIds.split(",");
        final List<CompetingItem> competingItems = new ArrayList<>();
        for (String motorId : motors) {
            // Each part is appended as written, so "1, 2" yields "motor-1" and "motor- 2".
            competingItems.add(new CompetingItem("motor", "motor-" + motorId));
        }
        return Master.get()
                .getGlobalContext()
                .openCompetitionSession()
                .addCompeting(new Competing() {
                    // Like the default branch, the list is fixed when the session is created and
                    // is not re-read later.
                    @Override
                    public List<CompetingItem> getCompetingItems() {
                        return competingItems;
                    }
                });
    }
}
