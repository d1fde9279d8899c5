package com.calrorex.master.param;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.calrorex.transport.message.Param;

/**
 * Replacement: a protobuf message as a call parameter. The bytes are the message packed in an
 * Any, so a reader asking for another type is refused.
 */
public final class ProtoParam<T extends Message> extends Param {

    private final T message;

    private ProtoParam(T message) {
        super(Any.pack(message).toByteArray());
        this.message = message;
    }

    public static <T extends Message> ProtoParam<T> create(T message) {
        return new ProtoParam<>(message);
    }

    public static <T extends Message> ProtoParam<T> from(Param param, Class<T> type)
            throws InvalidProtoParamException {
        try {
            return new ProtoParam<>(Any.parseFrom(param.getBytes()).unpack(type));
        } catch (InvalidProtocolBufferException e) {
            throw new InvalidProtoParamException(type.getName() + ": " + e.getMessage());
        }
    }

    public T getProtoMessage() {
        return message;
    }

    public static class InvalidProtoParamException extends Exception {

        public InvalidProtoParamException(String message) {
            super(message);
        }
    }
}
