/*
 * Per-subscription bookkeeping for a Receiver: each uuid maps to the action it subscribed to and
 * to an IBinder, and one skill name covers the whole receiver. Both maps are ConcurrentHashMaps,
 * so they can be read and written from different threads. Adding an existing uuid replaces its
 * earlier entry.
 */
package com.calrorex.mini.sysevent.receiver.base;

import android.os.IBinder;
import android.support.annotation.Keep;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础接收器，处理uuid与接收action的键值对
 */
@Keep
public abstract class BaseReceiver<T> implements Receiver<T> {

    //uuid与action的键值对
    private Map<String, String> mUuidActionPairs = new ConcurrentHashMap<>();

    //uuid与binder的绑定
    private Map<String, IBinder> mUuidBinderPairs = new ConcurrentHashMap<>();

    private String mSkillName;

    /**
     * 获取uuid集合
     * @return uuid集合
     */
    public Set<String> getUuidSet(){
        // The set is a live read-only view of the action map's keys, so it reflects later
        // additions and clear(). A uuid that has only a binder is not in it.
        return Collections.unmodifiableSet(mUuidActionPairs.keySet());
    }

    /**
     * 根据uuid获得action的信息
     * @param uuid 用于获取action
     * @return action字符串
     */
    public String getAction(String uuid){
        return mUuidActionPairs.get(uuid);
    }

    /**
     * 添加uuid与action的pair对
     * @param uuid 用于获取action
     * @param action 需要订阅的action
     */
    public void addUuidActionPairs(String uuid, String action){
        // ConcurrentHashMap rejects null keys and values, so a null uuid or action throws
        // NullPointerException. The same holds for addBinder, and for getAction or getBinder with
        // a null uuid.
        mUuidActionPairs.put(uuid, action);
    }

    /**
     * 获得绑定的skill名称
     * @return 绑定的skill名
     */
    public String getSkillName(){
        return mSkillName;
    }

    /**
     * 设置绑定的skill名称
     * @param skillName skill名字
     */
    public void setSkillName(String skillName){
        mSkillName = skillName;
    }

    /**
     * 将uuid和对应的binder对应起来
     */
    public void addBinder(String uuid, IBinder binder){
        mUuidBinderPairs.put(uuid, binder);
    }

    /**
     * 根据uuid获取所绑定的binder
     */
    public IBinder getBinder(String uuid){
        return mUuidBinderPairs.get(uuid);
    }

    /**
     * 清除uuid绑定的Action和binder关系
     */
    public void clear(){
        // Empties both maps but keeps the skill name.
        mUuidActionPairs.clear();
        mUuidBinderPairs.clear();
    }

}
