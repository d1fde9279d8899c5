/*
 * Subscription record for one action. The app supplies the action and, optionally, a priority; the
 * process id is taken at construction. The uuid and the ActionEventReceiver are filled in
 * afterwards through the setters and stay null until then.
 */
package com.calrorex.mini.sysevent.handler;

import android.support.annotation.Keep;

import com.calrorex.masterevent.protos.SysMasterEvent.Priority;
import com.calrorex.mini.sysevent.receiver.ActionEventReceiver;

/**
 * 事件处理器
 * 使用方法：
 * 1.应用需要填写的参数
 * (1)处理的事件
 * (2)订阅事件时的Priority 默认为NORMAL
 *
 * 2、内部参数自动填写
 * 包含：
 * (1)进程pid
 * (2)订阅的uuid与事件接收器
 *
 */
@Keep
public class EventHandler {

    private String mUuid;

    private String mAction;

    private Priority mPriority;

    /**
     * 默认接收事件的优先级为NORMAL
     * @param action 接收的事件标识
     */
    public EventHandler(String action){
        this(Priority.NORMAL, action);
    }

    /**
     * The priority is stored as given, including null; only the one-argument constructor supplies
     * NORMAL.
     */
    public EventHandler(Priority priority, String action){
        mPriority = priority;
        mAction = action;
        // Records the pid of the process that builds the handler. No setter exists, so pid() keeps
        // this value for the handler's lifetime.
        mPid = android.os.Process.myPid();
    }

    private ActionEventReceiver mActionEventReceiver;

    private int mPid;

    public String action(){
        return mAction;
    }

    public String uuid(){
        return mUuid;
    }

    public final int pid(){
        return mPid;
    }

    public final ActionEventReceiver actionEventReceiver(){
        return mActionEventReceiver;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public void setActionEventReceiver(ActionEventReceiver actionEventReceiver) {
        mActionEventReceiver = actionEventReceiver;
    }

    public Priority priority(){
        return mPriority;
    }
}
