package com.calrorex.master;

import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.StickyResponseCallback;

/**
 * Replacement, robot side: one call as the service or skill sees it. It may answer many times
 * (respond), then ends once (complete or fail); the caller's cancel ends it too and runs the
 * action set with setOnCancel. Nothing reaches the caller after the end.
 */
public final class IncomingCall implements Cancelable {

    private final Request request;
    private final String sessionId;
    private final StickyResponseCallback callback;
    private boolean done;
    private Runnable onCancel;

    IncomingCall(Request request, String sessionId, StickyResponseCallback callback) {
        this.request = request;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    public String getPath() {
        return request.getPath();
    }

    public Param getParam() {
        return request.getParam();
    }

    /**
     * The competition session the caller's proxy came from, or null.
     */
    public String getSessionId() {
        return sessionId;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void respond(Param param) {
        if (!isDone() && callback != null) {
            callback.onResponseStickily(request, new Response(param));
        }
    }

    public void complete(Param param) {
        if (finish() && callback != null) {
            callback.onResponseCompletely(request, new Response(param));
        }
    }

    public void fail(CallException e) {
        if (finish() && callback != null) {
            callback.onFailure(request, e);
        }
    }

    @Override
    public void cancel() {
        Runnable action;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            action = onCancel;
        }
        if (action != null) {
            action.run();
        }
    }

    private synchronized boolean finish() {
        if (done) {
            return false;
        }
        done = true;
        return true;
    }
}
