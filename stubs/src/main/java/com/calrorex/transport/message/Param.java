package com.calrorex.transport.message;

/**
 * Replacement for the robot framework's call parameter: the bytes that travel with a call, an
 * answer or an event. A call made without a parameter carries an empty one.
 */
public class Param {

    private final byte[] bytes;

    public Param(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }
}
