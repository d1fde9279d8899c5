/*
 * Sends LED commands to the system "led" service. setOn and setOff first open a competition
 * session with one item per LED id and activate it at priority 2. Once activation succeeds, they
 * send the command through a proxy created from that session, then deactivate the session when the
 * reply or the failure arrives. getList skips competition and calls the global "led" proxy
 * directly. Results reach the caller only through a ResponseListener, never as return values.
 */
package com.calrorex.mini.led;

import android.support.annotation.Nullable;

import com.calrorex.commons.ResponseListener;
import com.calrorex.led.protos.LedWrapper;
import com.calrorex.master.Master;
import com.calrorex.master.competition.ActivateCallback;
import com.calrorex.master.competition.ActivateException;
import com.calrorex.master.competition.ActivateOption;
import com.calrorex.master.competition.Competing;
import com.calrorex.master.competition.CompetingItem;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

class LedApi {
    private static final String TAG = "LedApi";
    /**
     * The shared Master, whose global context opens the competition sessions.
     */
    private final Master master;
    /**
     * The global proxy, used only by getList. setOn and setOff call through a proxy created from
     * their session instead.
     */
    private final ServiceProxy led;

    private LedApi() {
        master = Master.get();
        led = master.getGlobalContext().createSystemServiceProxy("led");
    }

    public static LedApi get() {
        return Holder._api;
    }

    /**
     * 设置LED灯
     */
    void setOn(List<LedWrapper.Led> leds, @Nullable final ResponseListener<Void> listener) {
        // An empty list still opens a session, but with no competing items.
        final CompetitionSession session = createCompetitionSessionForLeds(leds);
        // The priority is attached before activate is called. How it ranks against other sessions
        // is decided inside the competition framework.
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());

        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String s) {
                LedWrapper.Leds ledsProto = LedWrapper.Leds.newBuilder()
                        .addAllLeds(leds)
                        .build();

                // All LEDs in the list go out in one Leds message, through a proxy built from the
                // activated session rather than the led field. The call is asynchronous, so setOn
                // has already returned by the time the reply arrives.
                session.createSystemServiceProxy("led")
                        .call(
                                "/setOn",
                                ProtoParam.create(ledsProto),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(Request request, Response response) {
                                        // The session is deactivated on both the response and the
                                        // failure path, so it is released whatever the outcome.
                                        // The listener is told only after that.
                                        session.deactivate();
                                        if (listener != null) {
                                            listener.onResponseSuccess(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Request request, CallException e) {
                                        session.deactivate();
                                        if (listener != null) {
                                            listener.onFailure(e.getCode(), e.getMessage());
                                        }
                                    }
                                }
                        );
            }

            // When activation is refused, no call is made and the listener gets code 403 with a
            // fixed message. The session is not deactivated on this path.
            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    listener.onFailure(403, "led service forbidden");
                }
            }
        });

    }

    /**
     * 关闭LED灯
     */
    void setOff(List<Integer> ledIds, @Nullable final ResponseListener<Void> listener) {
        // Follows the same flow as setOn. The difference is that the items come from the raw ids
        // and the message is a LedIds list sent to /setOff.
        final CompetitionSession session =  createCompetitionSession(ledIds);
        session.setActivateOption(new ActivateOption.Builder()
                .setPriority(2)
                .build());

        session.activate(new ActivateCallback() {
            @Override
            public void onSuccess(String s) {
                LedWrapper.LedIds ledIdsProto = LedWrapper.LedIds.newBuilder()
                        .addAllIds(ledIds)
                        .build();
                session.createSystemServiceProxy("led")
                        .call(
                                "/setOff",
                                ProtoParam.create(ledIdsProto),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(Request request, Response response) {
                                        session.deactivate();
                                        if (listener != null) {
                                            listener.onResponseSuccess(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Request request, CallException e) {
                                        session.deactivate();
                                        if (listener != null) {
                                            listener.onFailure(e.getCode(), e.getMessage());
                                        }
                                    }
                                }
                        );
            }

            @Override
            public void onFailure(ActivateException e) {
                if (listener != null) {
                    listener.onFailure(403, "led service forbidden");
                }
            }
        });
    }

    /**
     * Unlike in setOn and setOff, listener is required here, because both paths call it without a
     * null check. No competition session is opened: the request goes straight to the global led
     * proxy with a null parameter.
     */
    void getList(final ResponseListener<LedWrapper.LedInfos> listener) {
        led.call("/getList", null, new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                try {
                    LedWrapper.LedInfos leds = ProtoParam
                            .from(response.getParam(), LedWrapper.LedInfos.class)
                            .getProtoMessage();

                    listener.onResponseSuccess(leds);
                } catch (ProtoParam.InvalidProtoParamException ex) {
                    // A reply that does not parse as LedInfos is reported with code 500 and the
                    // parse error's message.
                    listener.onFailure(500, ex.getMessage());
                }

            }

            @Override
            public void onFailure(Request request, CallException e) {
                listener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Item names are "led-" plus the id; for example, id 2 gives "led-2". This must match
     * createCompetitionSessionForLeds, so that setOn and setOff compete for the same items.
     */
    private CompetitionSession createCompetitionSession(final List<Integer> ids) {
        // The items are copied into a new list, so later changes to ids do not alter what the
        // session competes for.
        final List<CompetingItem> competingItems = new ArrayList<>();
        for (Integer id : ids) {
            competingItems.add(new CompetingItem("led", "led-" + id));
        }
        return master.getGlobalContext()
                .openCompetitionSession()
                .addCompeting(new Competing() {
                    @Override
                    public List<CompetingItem> getCompetingItems() {
                        return competingItems;
                    }
                });
    }

    private CompetitionSession createCompetitionSessionForLeds(final List<LedWrapper.Led> leds) {
        // The id comes from each Led's LId field. Items are collected into a new list in the same
        // way as for raw ids.
        final List<CompetingItem> competingItems = new ArrayList<>();
        for (LedWrapper.Led led : leds) {
            competingItems.add(new CompetingItem("led", "led-" + led.getLId()));
        }
        return master.getGlobalContext()
                .openCompetitionSession()
                .addCompeting(new Competing() {
                    @Override
                    public List<CompetingItem> getCompetingItems() {
                        return competingItems;
                    }
                });
    }

    /**
     * The class is loaded, and the single LedApi built, on the first call to get().
     */
    private static final class Holder {
        private static LedApi _api = new LedApi();
    }
}
