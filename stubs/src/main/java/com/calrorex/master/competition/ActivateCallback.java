package com.calrorex.master.competition;

/**
 * Replacement: the outcome of CompetitionSession.activate.
 */
public interface ActivateCallback {

    void onSuccess(String sessionId);

    void onFailure(ActivateException e);
}
