package com.calrorex.master.competition;

import com.calrorex.master.Master;
import com.calrorex.master.service.ServiceProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Replacement: holds its competing items between activate and deactivate. It activates only
 * while no other active session holds one of them.
 */
public class CompetitionSession {

    private final Master master;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<Competing> competings = new ArrayList<>();
    private ActivateOption activateOption;

    public CompetitionSession(Master master) {
        this.master = master;
    }

    public CompetitionSession addCompeting(Competing competing) {
        competings.add(competing);
        return this;
    }

    public CompetitionSession setActivateOption(ActivateOption activateOption) {
        this.activateOption = activateOption;
        return this;
    }

    public void activate(ActivateCallback callback) {
        List<CompetingItem> items = new ArrayList<>();
        for (Competing competing : competings) {
            items.addAll(competing.getCompetingItems());
        }
        try {
            master.claim(this, items);
        } catch (ActivateException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(sessionId);
    }

    public void deactivate() {
        master.release(this);
    }

    public ServiceProxy createSystemServiceProxy(String service) {
        return new ServiceProxy(master, service, sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }
}
