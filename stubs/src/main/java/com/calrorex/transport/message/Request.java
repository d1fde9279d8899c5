package com.calrorex.transport.message;

/**
 * Replacement: a call as its callbacks see it, the path and the parameter it was sent with.
 */
public class Request {

    private final String path;
    private final Param param;

    public Request(String path, Param param) {
        this.path = path;
        this.param = param == null ? new Param(null) : param;
    }

    public String getPath() {
        return path;
    }

    public Param getParam() {
        return param;
    }
}
