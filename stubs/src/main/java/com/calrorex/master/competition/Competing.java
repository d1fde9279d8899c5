package com.calrorex.master.competition;

import java.util.List;

/**
 * Replacement: the items a session competes for.
 */
public interface Competing {

    List<CompetingItem> getCompetingItems();
}
