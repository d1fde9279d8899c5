package com.calrorex.master.context;

import com.calrorex.master.Master;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.service.ServiceProxy;

/**
 * Replacement: the SDK's view of the master, for system services, events and competition.
 */
public class MasterContext {

    private final Master master;

    public MasterContext(Master master) {
        this.master = master;
    }

    public ServiceProxy createSystemServiceProxy(String service) {
        return new ServiceProxy(master, service, null);
    }

    public void subscribe(EventReceiver receiver, String topic) {
        master.subscribe(receiver, topic);
    }

    public void unsubscribe(EventReceiver receiver) {
        master.unsubscribe(receiver);
    }

    public CompetitionSession openCompetitionSession() {
        return new CompetitionSession(master);
    }
}
