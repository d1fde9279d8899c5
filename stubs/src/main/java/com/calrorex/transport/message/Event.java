package com.calrorex.transport.message;

/**
 * Replacement: an event published on a topic.
 */
public class Event {

    private final String topic;
    private final Param param;

    public Event(String topic, Param param) {
        this.topic = topic;
        this.param = param == null ? new Param(null) : param;
    }

    public String getTopic() {
        return topic;
    }

    public Param getParam() {
        return param;
    }
}
