package com.calrorex.master.service;

import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

/**
 * Replacement: calls the paths of one system service, as a session's proxy when a competition
 * session made it. Callbacks may be null.
 */
public class ServiceProxy {

    private final Master master;
    private final String service;
    private final String sessionId;
    private CallConfiguration configuration;

    public ServiceProxy(Master master, String service, String sessionId) {
        this.master = master;
        this.service = service;
        this.sessionId = sessionId;
    }

    public void setConfiguration(CallConfiguration configuration) {
        this.configuration = configuration;
    }

    public Response call(String path) throws CallException {
        return call(path, (Param) null);
    }

    public Response call(String path, Param param) throws CallException {
        return master.callService(service, sessionId, path, param);
    }

    public void call(String path, ResponseCallback callback) {
        call(path, null, callback);
    }

    public void call(String path, Param param, ResponseCallback callback) {
        master.callService(service, sessionId, path, param, Master.once(callback));
    }

    public Cancelable callStickily(String path, StickyResponseCallback callback) {
        return callStickily(path, null, callback);
    }

    public Cancelable callStickily(String path, Param param, StickyResponseCallback callback) {
        return master.callService(service, sessionId, path, param, callback);
    }
}
