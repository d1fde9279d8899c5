package com.calrorex.transport.message;

/**
 * Replacement: a failed call, with an HTTP-like code, a sub-code and an optional parameter that
 * says more (a busy robot sends its SkillOpponent there).
 */
public class CallException extends Exception {

    private final int code;
    private final int subCode;
    private final Param param;

    public CallException(int code, String message) {
        this(code, 0, message, null);
    }

    public CallException(int code, int subCode, String message, Param param) {
        super(message);
        this.code = code;
        this.subCode = subCode;
        this.param = param == null ? new Param(null) : param;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public Param getParam() {
        return param;
    }
}
