/*
 * Key event bound to the single ACTION_RACKET_HEAD action, whose payload maps to TouchEvent. Its
 * key code is always KEYCODE_HEAD.
 */
package com.calrorex.mini.sysevent.event;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.data.KeyCode;
import com.calrorex.mini.sysevent.event.base.KeyEvent;

/**
 * 拍子事件监听
 * */
@Keep
public class HeadEvent extends KeyEvent {

	protected HeadEvent(String... actions) {
		super(actions);
	}
	
	protected HeadEvent(MasterSkill skill, String... actions) {
		super(skill, actions);
	}
	
	public static HeadEvent newInstance() {
		return new HeadEvent(ReceiverAction.ACTION_RACKET_HEAD);
	}
	
	
	public static HeadEvent newInstance(MasterSkill skill) {
		return new HeadEvent(skill, ReceiverAction.ACTION_RACKET_HEAD);
	}
	
	/**
	 * Declared final, so a subclass cannot report a different code; PowerButtonEvent and
	 * VolumeEvent leave theirs overridable.
	 */
	@Override
	public final KeyCode keyCode() {
		return KeyCode.KEYCODE_HEAD;
	}


}
