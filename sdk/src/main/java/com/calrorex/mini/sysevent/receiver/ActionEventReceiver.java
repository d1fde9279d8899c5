/*
 * Builds EventReceiver instances that turn an incoming transport Event into a protobuf message and
 * hand it to an app Receiver. type() looks up the message class for the handler's action through
 * ReceiverAction.getDataClass. It then parses the event parameter as that class with ProtoParam
 * and calls receiver.onReceive with the result.
 */
package com.calrorex.mini.sysevent.receiver;

import android.support.annotation.Keep;

import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.masterevent.protos.SysMasterEvent.ActiveStatusData;
import com.calrorex.masterevent.protos.SysMasterEvent.BatteryStatusData;
import com.calrorex.masterevent.protos.SysMasterEvent.TouchEvent;
import com.calrorex.mini.sysevent.action.ReceiverAction;
import com.calrorex.mini.sysevent.handler.EventHandler;
import com.calrorex.mini.sysevent.receiver.base.Receiver;
import com.calrorex.transport.message.Event;
import com.calrorex.ulog.ULog;

/**
 * 事件接收器或接收器工厂
 */
@Keep
public abstract class ActionEventReceiver implements EventReceiver {

    /**
     * 事件接收器由事件处理类和事件接收到后的处理接收器组成
     * @param handler 事件处理器，包含处理的事件
     * @param receiver 事件接收处理器，用于处理android的消息对应的数据转换
     */
    protected ActionEventReceiver(EventHandler handler, Receiver receiver) {
    }

    /**
     * The constructor keeps neither argument. The anonymous subclass reaches handler and receiver
     * through the captured parameters of this method, so each call yields an instance bound to
     * that one pair.
     */
    public static ActionEventReceiver type(EventHandler handler, Receiver receiver){
        return new ActionEventReceiver(handler, receiver) {
            @Override
            public void onReceive(MasterContext mc, Event event) {
                ULog.i("event onReceived " + handler.action() + "uuid:" + handler.uuid() + "event:" + event);
                try {
                    // Only TouchEvent, BatteryStatusData and ActiveStatusData are handled; for any
                    // other class the event is dropped after the log line. receiver is a raw
                    // Receiver, so the message is passed unchecked. A receiver whose type
                    // parameter differs from the class mapped for the action can fail with
                    // ClassCastException, and its boolean result is ignored.
                    if(ReceiverAction.getDataClass(handler.action()) == TouchEvent.class) {
                        TouchEvent protoMessage = ProtoParam.from(event.getParam(), TouchEvent.class)
                                .getProtoMessage();
                        //将获取到protobuf的数据抛出给应用层处理
                        receiver.onReceive(protoMessage);
                    } else if(ReceiverAction.getDataClass(handler.action()) == BatteryStatusData.class) {
                        BatteryStatusData protoMessage = ProtoParam.from(event.getParam(), BatteryStatusData.class)
                                .getProtoMessage();
                        //将获取到protobuf的数据抛出给应用层处理
                        receiver.onReceive(protoMessage);
                    }else if(ReceiverAction.getDataClass(handler.action()) == ActiveStatusData.class) {
                        ActiveStatusData protoMessage = ProtoParam.from(event.getParam(), ActiveStatusData.class)
                                .getProtoMessage();
                        //将获取到protobuf的数据抛出给应用层处理
                        receiver.onReceive(protoMessage);
                    }
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
