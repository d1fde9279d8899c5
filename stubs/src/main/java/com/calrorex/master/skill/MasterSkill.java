package com.calrorex.master.skill;

/**
 * Replacement: a skill as the master knows it, by name.
 */
public class MasterSkill {

    private final String name;

    public MasterSkill(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
