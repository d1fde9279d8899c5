package com.calrorex.mini.sysevent.receiver.base;

/**
 * Action事件的载体，用于分发外部订阅的事件结果导出
 * @param <T> 订阅的action的消息对应的数据类
 */
public interface Receiver<T> {

    /**
     * 订阅的action的消息对应的结果导出
     * @param data 相关的数据类
     */
    boolean onReceive(T data);

}
