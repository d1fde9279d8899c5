package com.calrorex.master.interactor;

import com.calrorex.master.Master;
import com.calrorex.master.skill.SkillsProxy;

/**
 * Replacement: an app's named handle on the master, from which it reaches skills.
 */
public class MasterInteractor {

    private final Master master;

    public MasterInteractor(Master master) {
        this.master = master;
    }

    public SkillsProxy createSkillsProxy() {
        return new SkillsProxy(master);
    }
}
