/*
 * Key event that listens to two actions, power click and shutdown, both mapped to TouchEvent. It
 * reports KEYCODE_POWER_KEY_DOWN whichever of the two actions arrives.
 */
package com.calrorex.mini.sysevent.event;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.data.KeyCode;
import com.calrorex.mini.sysevent.event.base.KeyEvent;

/***
 * 电源事件监听
 *
 * */
@Keep
public class PowerButtonEvent extends KeyEvent {

    protected PowerButtonEvent(MasterSkill skill, String... actions) {
        super(skill, actions);
    }

    protected PowerButtonEvent(String... actions) {
        super(actions);
    }

    /**
     * Both factories pass the same two actions, so an instance from either one covers click and
     * shutdown.
     */
    public static PowerButtonEvent newInstance() {
        return new PowerButtonEvent(ReceiverAction.ACTION_KEYCODE_POWER_CLICK, ReceiverAction
                .ACTION_KEYCODE_SHUTDOWN);
    }


    public static PowerButtonEvent newInstance(MasterSkill skill) {
        return new PowerButtonEvent(skill, ReceiverAction.ACTION_KEYCODE_POWER_CLICK, ReceiverAction
                .ACTION_KEYCODE_SHUTDOWN);
    }

    /**
     * Returns a constant code, code 26, without regard to which action fired.
     */
    @Override
    public KeyCode keyCode() {
        return KeyCode.KEYCODE_POWER_KEY_DOWN;
    }
}
