/*
 * System-active event bound to ACTION_SYS_ACTIVE_STATUS, whose payload ReceiverAction maps to
 * ActiveStatusData. unWrap copies the message's old and new ActivieStatusType into this object,
 * and the setters return this so they can be chained.
 */
package com.calrorex.mini.sysevent.event;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.masterevent.protos.SysMasterEvent;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.event.base.BaseEvent;

/**
 * 系统活跃状态事件
 * */
@Keep
public class SysActiveEvent extends BaseEvent{

	/**
	 * Protected, so instances come from the newInstance factories, which fix the action.
	 */
	protected SysActiveEvent(String... actions) {
		super(actions);
	}
	
	protected SysActiveEvent(MasterSkill skill, String... actions) {
		super(skill, actions);
	}
	
	public static SysActiveEvent newInstance() {
		return new SysActiveEvent(ReceiverAction.ACTION_SYS_ACTIVE_STATUS);
	}
	
	
	public static SysActiveEvent newInstance(MasterSkill skill) {
		return new SysActiveEvent(skill, ReceiverAction.ACTION_SYS_ACTIVE_STATUS);
	}
	
	

	/**
	 * Both fields stay null until unWrap or the setters assign them.
	 */
	private SysMasterEvent.ActivieStatusType mOldStatus;
	private SysMasterEvent.ActivieStatusType mNewStatus;

	public SysMasterEvent.ActivieStatusType getOldStatus() {
		return mOldStatus;
	}

	public SysActiveEvent setOldStatus(SysMasterEvent.ActivieStatusType oldStatus) {
		mOldStatus = oldStatus;
		return this;
	}

	public SysMasterEvent.ActivieStatusType getNewStatus() {
		return mNewStatus;
	}

	public SysActiveEvent setNewStatus(SysMasterEvent.ActivieStatusType newStatus) {
		mNewStatus = newStatus;
		return this;
	}

	/**
	 * Sets the old status and then the new one, and returns this same instance.
	 */
	public  SysActiveEvent unWrap(SysMasterEvent.ActiveStatusData activeStatusData) {

		return setOldStatus(activeStatusData.getOldStatus()).setNewStatus(activeStatusData.getNewStatus());

	}

}
