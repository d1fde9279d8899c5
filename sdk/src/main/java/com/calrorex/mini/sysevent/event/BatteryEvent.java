/*
 * Battery event bound to ACTION_BATTERY_STATE, whose payload ReceiverAction maps to
 * BatteryStatusData. unWrap copies the message's level, level status and status into this object,
 * and the setters return this so they can be chained.
 */
package com.calrorex.mini.sysevent.event;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.event.base.BaseEvent;

/***
 * 电池电量事件
 */
@Keep
public class BatteryEvent extends BaseEvent {


    /**
     * Protected, so instances come from the newInstance factories, which fix the action.
     */
    protected BatteryEvent(String... actions) {
        super(actions);
    }

    protected BatteryEvent(MasterSkill skill, String... actions) {
        super(skill, actions);
    }

    public static BatteryEvent newInstance() {
        return new BatteryEvent(ReceiverAction.ACTION_BATTERY_STATE);
    }


    public static BatteryEvent newInstance(MasterSkill skill) {
        return new BatteryEvent(skill, ReceiverAction.ACTION_BATTERY_STATE);
    }


    /**
     * Mutates and returns this same instance. Until it or the setters run, all three fields read
     * as the int default of 0.
     */
    public BatteryEvent unWrap(SysMasterEvent.BatteryStatusData batteryStatusData) {
        return setLevel(batteryStatusData.getLevel())
                .setLevelStatus(batteryStatusData.getLevelStatus())
                .setStatus(batteryStatusData.getStatus());
    }

    /**
     * Copied from BatteryStatusData.getStatus in unWrap.
     */
    private int mStatus;

    /**
     * 电量
     */
    private int mLevel;

    /**
     * Copied from BatteryStatusData.getLevelStatus in unWrap.
     */
    private int mLevelStatus;

    public int getStatus() {
        return mStatus;
    }

    public BatteryEvent setStatus(int status) {
        mStatus = status;
        return this;
    }

    public int getLevel() {
        return mLevel;
    }

    public BatteryEvent setLevel(int level) {
        mLevel = level;
        return this;
    }

    public int getLevelStatus() {
        return mLevelStatus;
    }

    public BatteryEvent setLevelStatus(int levelStatus) {
        mLevelStatus = levelStatus;
        return this;
    }


}
