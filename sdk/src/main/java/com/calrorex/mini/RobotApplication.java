/*
 * Base Application that, once its process starts, sets up logging and the SDK, then asks the
 * master to start a customer skill for this package and process id. If the start is accepted, it
 * listens for a stop broadcast. When that arrives it calls the subclass's onInterrupted and
 * schedules its own process kill. If the start is refused, it reads a 403/100 error to find the
 * skill or service state that is in the way and reports it through onStartFailed. In either
 * failure case it then schedules the same kill. Subclasses supply only the two callbacks.
 */
package com.calrorex.mini;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.Any;
import com.google.protobuf.StringValue;
import com.calrorex.master.Master;
import com.calrorex.master.component.ComponentBaseInfo;
import com.calrorex.master.interactor.MasterInteractor;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.skill.SkillOpponent;
import com.calrorex.master.skill.SkillsProxy;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.ULog;
import com.calrorex.ulog.logger.android.AndroidLoggerFactory;

import java.util.List;

@Keep
public abstract class RobotApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ULog.setup("OpenSdk", new AndroidLoggerFactory());
        // The start request goes out only after logging and SDKInit.initialize have run in this
        // process.
        SDKInit.initialize(this);
        onCustomerAppStart();
    }

    private void onCustomerAppStart() {
        String packageName = getPackageName();
        // The interactor key is "robot:" plus the package name, for example
        // "robot:com.example.app".
        MasterInteractor masterInteractor =
                Master.get().getOrCreateInteractor("robot:" + packageName);

        SkillsProxy skillsProxy = masterInteractor.createSkillsProxy();

        int pid = android.os.Process.myPid();
        // The parameter is a StringValue "package:pid" wrapped in Any, for example
        // "com.example.app:1234", so the call names this exact process.
        Any param = Any.pack(StringValue
                .newBuilder()
                .setValue(packageName + ":" + pid)
                .build());
        startUbtCustomerSkill(skillsProxy, ProtoParam.create(param));
    }

    /**
     * 启动编程技能
     */
    private void startUbtCustomerSkill(SkillsProxy skillsProxy, ProtoParam<Any> param) {
        skillsProxy.call("/customer/start", param, new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                // The receiver is registered only after the start is accepted, so a stop broadcast
                // sent before then is not seen. Each successful response registers one more
                // receiver.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("customer.skill.stop");
                // Registered on the application itself, the receiver stays active until exitSelf
                // ends the process.
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onInterruptedInner();
                    }
                }, intentFilter);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                // parseFailure runs first, so the subclass hears about the failure before the kill
                // is scheduled. For any error other than 403/100, onStartFailed is not called but
                // the exit still happens.
                parseFailure(e);
                exitSelf();
            }
        });
    }

    /**
     * 编程技能被打断
     */
    private void onInterruptedInner() {
        ULog.v("onInterruptedInner");
        // The subclass callback runs before the kill is scheduled and has about 5 seconds before
        // the process ends.
        onInterrupted();
        exitSelf();
    }

    /**
     * code = 403 且 subCode = 100 时，解析占用资源的技能或服务状态并回调 onStartFailed
     */
    private void parseFailure(CallException e) {
        // Only code 403 with sub-code 100 carries a SkillOpponent describing what is blocking the
        // start.
        if (e.getCode() == 403
                && e.getSubCode() == 100) {
            UbtSkillInfo ubtSkillInfo = null;
            try {
                ParcelableParam<SkillOpponent> param = ParcelableParam.from(e.getParam(), SkillOpponent.class);
                SkillOpponent skillOpponent = param.getParcelable();

                List<ComponentBaseInfo> skillList = skillOpponent.getSkillList();
                List<Pair<ComponentBaseInfo, String>> serviceStateList = skillOpponent.getServiceStateList();
                skillOpponent.getSkillStateList();

                // Service states win over skills. Any "fallclimb" state sets the info, and if
                // there are several the last one wins. Skills are checked only when no such state
                // is found.
                boolean isServiceState = false;
                if (serviceStateList != null && serviceStateList.size() > 0) {
                    for (Pair<ComponentBaseInfo, String> state : serviceStateList) {
                        if (state != null && state.second != null) {
                            if (state.second.equals("fallclimb")) {
                                ubtSkillInfo = new UbtSkillInfo(state.first, state.second, "坐下爬起");
                                isServiceState = true;
                            }
                        }
                    }
                }

                if (!isServiceState) {
                    if (skillList != null && skillList.size() > 0) {
                        ULog.v("当前正在运行--" + (skillList.get(0) == null ? null : skillList.get(0).getName()));
                        String enName = null;
                        // Stops at the first skill with a non-empty name. Example: ["avatar"]
                        // yields the avatar info, while ["dance","avatar"] leaves it null. The
                        // return still runs the finally block.
                        for (ComponentBaseInfo info : skillList) {
                            if (info != null && info.getName() != null) {
                                enName = info.getName();
                                if (!TextUtils.isEmpty(enName)) {
                                    if (enName.equals("avatar")) {
                                        ubtSkillInfo = new UbtSkillInfo(info, "avatar", "视频监控");
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (ParcelableParam.InvalidParcelableParamException e1) {
                // When the parameter cannot be parsed, it is logged and onStartFailed receives
                // null.
                e1.printStackTrace();
            } finally {
                // Runs once on every 403/100 path, including the early return, passing null when
                // nothing matched.
                onStartFailed(ubtSkillInfo);
            }
        }
    }

    /**
     * 5 秒后退出程序
     */
    private void exitSelf() {
        // The Handler binds to the calling thread's Looper, so this method must be called on a
        // thread that has one.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        // The delay is 5000 ms, after which the process kills itself.
        handler.postDelayed(runnable, 5000);
    }

    /**
     * ubtSkillInfo is null when no "fallclimb" state or leading "avatar" skill was found, or when
     * parsing failed.
     */
    protected abstract void onStartFailed(UbtSkillInfo ubtSkillInfo);

    protected abstract void onInterrupted();

    /**
     * 正在占用技能信息
     */
    @Keep
    public static final class UbtSkillInfo {

        public String enName;

        public String cnName;

        private ComponentBaseInfo componentBaseInfo;

        /**
         * parseFailure passes enName "fallclimb" or "avatar" together with a matching display
         * name.
         */
        public UbtSkillInfo(ComponentBaseInfo componentBaseInfo, String enName, String cnName) {
            this.componentBaseInfo = componentBaseInfo;
            this.enName = enName;
            this.cnName = cnName;
        }
    }
}
