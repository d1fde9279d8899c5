package com.calrorex.transport.message;

/**
 * Replacement: one answer to a call.
 */
public class Response {

    private final Param param;

    public Response(Param param) {
        this.param = param == null ? new Param(null) : param;
    }

    public Param getParam() {
        return param;
    }
}
