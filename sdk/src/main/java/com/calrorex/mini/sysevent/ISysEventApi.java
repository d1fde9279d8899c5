/*
 * Contract for system events: subscribe a receiver to an event, unsubscribe by receiver or by
 * owning skill, read the battery and the system active status, and publish a new active status.
 * The battery read, the status publish and the status read each come in two forms, one reporting
 * through a listener that gets a CallException on failure, and one Sync form that returns or acts
 * directly.
 */
package com.calrorex.mini.sysevent;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.mini.sysevent.event.base.BaseEvent;
import com.calrorex.mini.sysevent.listener.publish.PublishSysActiveStatusListener;
import com.calrorex.mini.sysevent.listener.subscribe.GetBatteryInfoListener;
import com.calrorex.mini.sysevent.listener.subscribe.GetSysActiveStatusListener;
import com.calrorex.mini.sysevent.receiver.base.BaseReceiver;

/**
 * 系统事件接口
 */
@Keep
public interface ISysEventApi {

    void subscribe(BaseEvent event, BaseReceiver receiver);

    void unsubscribe(BaseReceiver receiver);

    void unsubscribeBySkill(MasterSkill skill);

    void getCurrentBatteryInfo(@NonNull GetBatteryInfoListener getBatteryInfoListener);

    /**
     * ExampleRobotApp takes its battery level from this synchronous form.
     */
    SysMasterEvent.BatteryStatusData getCurrentBatteryInfoSync();

    void publishSysActiveStatus(SysMasterEvent.ActivieStatusType newStatus, @NonNull PublishSysActiveStatusListener listener);

    void publishSysActiveStatusSync(SysMasterEvent.ActivieStatusType newStatus);

    void getCurrentSysActiveStatus(@NonNull GetSysActiveStatusListener getSysActiveStatusListener);

    SysMasterEvent.ActiveStatusData getCurrentSysActiveStatusSync();
}
