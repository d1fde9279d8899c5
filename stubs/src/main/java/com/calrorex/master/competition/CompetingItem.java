package com.calrorex.master.competition;

/**
 * Replacement: one resource of the robot, such as ("motor", "motor-3").
 */
public class CompetingItem {

    private final String type;
    private final String name;

    public CompetingItem(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
