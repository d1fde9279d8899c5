/*
 * Key event that listens to all four volume actions, up and down, key down and key up, each mapped
 * to TouchEvent. Unlike HeadEvent and PowerButtonEvent, its key code is not fixed and is read from
 * the mKeyCode field inherited from KeyEvent.
 */
package com.calrorex.mini.sysevent.event;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.data.KeyCode;
import com.calrorex.mini.sysevent.event.base.KeyEvent;

/**
 * 音量变更事件
 */
@Keep
public class VolumeEvent extends KeyEvent {

    protected VolumeEvent(String... actions) {
        super(actions);
    }

    protected VolumeEvent(MasterSkill skill, String... actions) {
        super(skill, actions);
    }

    /**
     * Both factories list the same four actions in the same order: up key up, up key down, down
     * key down, down key up.
     */
    public static VolumeEvent newInstance() {
        return new VolumeEvent(ReceiverAction.ACTION_VOLUME_UP_KEY_UP, ReceiverAction
                .ACTION_VOLUME_UP_KEY_DOWN, ReceiverAction.ACTION_VOLUME_DOWN_KEY_DOWN, ReceiverAction.ACTION_VOLUME_DOWN_KEY_UP);
    }


    public static VolumeEvent newInstance(MasterSkill skill) {
        return new VolumeEvent(skill, ReceiverAction.ACTION_VOLUME_UP_KEY_UP, ReceiverAction
                .ACTION_VOLUME_UP_KEY_DOWN, ReceiverAction.ACTION_VOLUME_DOWN_KEY_DOWN, ReceiverAction.ACTION_VOLUME_DOWN_KEY_UP);
    }

    /**
     * Returns whatever the inherited mKeyCode holds when called, so the result can be any of the
     * four volume KeyCode values or another value set on that field.
     */
    @Override
    public KeyCode keyCode() {
        return mKeyCode;
    }

}
