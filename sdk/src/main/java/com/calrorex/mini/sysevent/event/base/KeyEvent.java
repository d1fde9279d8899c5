/*
 * Key event that adds a key code, a touch event type and a priority to the action list from
 * BaseEvent. unWrap fills the code and the type from a TouchEvent protobuf message, and every
 * setter returns the same instance so calls can be chained.
 */
package com.calrorex.mini.sysevent.event.base;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;
import com.calrorex.masterevent.protos.SysMasterEvent.Priority;
import com.calrorex.masterevent.protos.SysMasterEvent.TouchEvent;
import com.calrorex.masterevent.protos.SysMasterEvent.TouchEventType;
import com.calrorex.mini.sysevent.data.KeyCode;

/**
 * 按键事件基类
 */
@Keep
public class KeyEvent extends BaseEvent {

    protected Priority mPriority;
    protected KeyCode mKeyCode;
    public TouchEventType mType;

    protected KeyEvent(String... actions){
        super(actions);
    }

    protected KeyEvent(MasterSkill masterSkill, String... actions) {
        super(masterSkill, actions);
    }

    private KeyEvent() {
        super();
    }

    /**
     * Maps the message's numeric key code through KeyCode.get and copies its type. mPriority is
     * left as it was, which is null unless setPriority was called.
     */
    public KeyEvent unWrap(TouchEvent te) {
        return setKeyCode(KeyCode.get(te.getKeycode().getKeycode()))
                .setType(te.getType());
    }

    public KeyEvent setType(TouchEventType type) {
        mType = type;
        return this;
    }

    public KeyEvent setPriority(Priority p){
        mPriority = p;
        return this;
    }

    public KeyEvent setKeyCode(KeyCode kc){
        mKeyCode = kc;
        return this;
    }

    public Priority priority(){
        return mPriority;
    }

    public KeyCode keyCode(){
        return mKeyCode;
    }

    public TouchEventType type(){
        return mType;
    }
}
