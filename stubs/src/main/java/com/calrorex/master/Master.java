package com.calrorex.master;

import com.calrorex.master.competition.ActivateException;
import com.calrorex.master.competition.CompetingItem;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.master.context.MasterContext;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.interactor.MasterInteractor;
import com.calrorex.standin.StandInRobot;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Event;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the robot's master framework, in-process: it routes calls to the services and
 * skills registered with it, delivers events by topic and arbitrates competing items between
 * sessions. get() connects it to the robot, here the stand-in robot.
 */
public final class Master {

    private static Master sInstance;

    private final Map<String, CallHandler> services = new ConcurrentHashMap<>();
    private final Map<String, CallHandler> skills = new ConcurrentHashMap<>();
    private final Map<EventReceiver, Set<String>> subscriptions = new LinkedHashMap<>();
    private final Map<String, CompetitionSession> heldItems = new HashMap<>();
    private final Map<String, MasterInteractor> interactors = new HashMap<>();
    private final MasterContext globalContext = new MasterContext(this);

    private Master() {
    }

    public static synchronized Master get() {
        if (sInstance == null) {
            sInstance = new Master();
        }
        StandInRobot.connect(sInstance);
        return sInstance;
    }

    public MasterContext getGlobalContext() {
        return globalContext;
    }

    public synchronized MasterInteractor getOrCreateInteractor(String name) {
        MasterInteractor interactor = interactors.get(name);
        if (interactor == null) {
            interactor = new MasterInteractor(this);
            interactors.put(name, interactor);
        }
        return interactor;
    }

    // ---------------------------------------------------------------- robot side

    /**
     * Drops every service, skill, subscription and held item: the robot starts afresh.
     */
    public synchronized void reset() {
        services.clear();
        skills.clear();
        subscriptions.clear();
        heldItems.clear();
    }

    public void registerService(String name, CallHandler handler) {
        services.put(name, handler);
    }

    public void registerSkill(String path, CallHandler handler) {
        skills.put(path, handler);
    }

    public void publish(String topic, Param param) {
        List<EventReceiver> receivers = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EventReceiver, Set<String>> entry : subscriptions.entrySet()) {
                if (entry.getValue().contains(topic)) {
                    receivers.add(entry.getKey());
                }
            }
        }
        Event event = new Event(topic, param);
        for (EventReceiver receiver : receivers) {
            receiver.onReceive(globalContext, event);
        }
    }

    // ---------------------------------------------------------------- SDK side

    public synchronized void subscribe(EventReceiver receiver, String topic) {
        Set<String> topics = subscriptions.get(receiver);
        if (topics == null) {
            topics = new LinkedHashSet<>();
            subscriptions.put(receiver, topics);
        }
        topics.add(topic);
    }

    public synchronized void unsubscribe(EventReceiver receiver) {
        subscriptions.remove(receiver);
    }

    /**
     * Claims every item for the session, or none when another session holds one of them.
     */
    public synchronized void claim(CompetitionSession session, List<CompetingItem> items)
            throws ActivateException {
        for (CompetingItem item : items) {
            CompetitionSession holder = heldItems.get(key(item));
            if (holder != null && holder != session) {
                throw new ActivateException(key(item) + " is held by session " + holder.getSessionId());
            }
        }
        for (CompetingItem item : items) {
            heldItems.put(key(item), session);
        }
    }

    public synchronized void release(CompetitionSession session) {
        heldItems.values().removeIf(holder -> holder == session);
    }

    public Response callService(String service, String sessionId, String path, Param param)
            throws CallException {
        final Response[] answer = new Response[1];
        final CallException[] failure = new CallException[1];
        IncomingCall call = new IncomingCall(new Request(path, param), sessionId,
                new StickyResponseCallback() {
                    @Override
                    public void onResponseStickily(Request request, Response response) {
                    }

                    @Override
                    public void onResponseCompletely(Request request, Response response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        failure[0] = e;
                    }
                });
        dispatch(services, service, call);
        if (failure[0] != null) {
            throw failure[0];
        }
        if (answer[0] == null) {
            call.cancel();
            throw new CallException(408, "no answer from " + service + path);
        }
        return answer[0];
    }

    public IncomingCall callService(String service, String sessionId, String path, Param param,
                                    StickyResponseCallback callback) {
        IncomingCall call = new IncomingCall(new Request(path, param), sessionId, callback);
        dispatch(services, service, call);
        return call;
    }

    public void callSkill(String path, Param param, ResponseCallback callback) {
        dispatch(skills, path, new IncomingCall(new Request(path, param), null, once(callback)));
    }

    /**
     * A plain callback sees only the end of a call.
     */
    public static StickyResponseCallback once(final ResponseCallback callback) {
        if (callback == null) {
            return null;
        }
        return new StickyResponseCallback() {
            @Override
            public void onResponseStickily(Request request, Response response) {
            }

            @Override
            public void onResponseCompletely(Request request, Response response) {
                callback.onResponse(request, response);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                callback.onFailure(request, e);
            }
        };
    }

    private static void dispatch(Map<String, CallHandler> handlers, String name, IncomingCall call) {
        CallHandler handler = handlers.get(name);
        try {
            if (handler == null) {
                throw new CallException(404, "nothing registered as " + name);
            }
            handler.handle(call);
        } catch (CallException e) {
            call.fail(e);
        }
    }

    private static String key(CompetingItem item) {
        return item.getType() + "/" + item.getName();
    }
}
