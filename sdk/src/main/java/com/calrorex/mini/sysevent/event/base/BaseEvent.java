/*
 * Base for events that name the action strings they respond to and, optionally, the skill they
 * belong to. A subclass must pass at least one action, and the skill name is read from a
 * MasterSkill either at construction or later through attachSkillContext.
 */
package com.calrorex.mini.sysevent.event.base;

import android.support.annotation.Keep;

import com.calrorex.master.skill.MasterSkill;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Keep
public class BaseEvent implements IAction, ISkill{

    protected List<String> mActions;

    protected String skillName;

    /**
     * Rejects a null or empty actions array. Arrays.asList keeps a fixed-size view backed by that
     * array, so an array passed in explicitly still shows later writes to it.
     */
    protected BaseEvent(String... actions){
        if (actions == null || actions.length == 0)
            throw new IllegalStateException("key event actions could not be NULL or length == 0!");
        mActions = Arrays.asList(actions);
    }

    protected BaseEvent(MasterSkill masterSkill, String... actions) {
        // The actions are checked before the skill is read, so an empty list fails even when a
        // skill is given.
        this(actions);
        attachSkillContext(masterSkill);
    }

    @Override
    public List<String> actions() {
        // Each call wraps the list in a new read-only view, so callers cannot add, remove or set
        // actions through it.
        return Collections.unmodifiableList(mActions);
    }

    @Override
    public void attachSkillContext(MasterSkill masterSkill) {
        // Only the skill's name is kept. A null masterSkill throws NullPointerException, and a
        // later call overwrites the earlier name.
        skillName = masterSkill.getName();
    }

    @Override
    public String getSkillName() {
        return skillName;
    }
}
