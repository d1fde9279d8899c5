package com.calrorex.mini.sysevent.event.base;

import com.calrorex.master.skill.MasterSkill;

/**
 * The skill an event's subscription belongs to.
 */
public interface ISkill {

    void attachSkillContext(MasterSkill masterSkill);

    String getSkillName();
}
