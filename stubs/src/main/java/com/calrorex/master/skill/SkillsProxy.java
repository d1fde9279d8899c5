package com.calrorex.master.skill;

import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.ResponseCallback;

/**
 * Replacement: starts and commands the robot's skills by path.
 */
public class SkillsProxy {

    private final Master master;
    private CallConfiguration configuration;

    public SkillsProxy(Master master) {
        this.master = master;
    }

    public void setConfiguration(CallConfiguration configuration) {
        this.configuration = configuration;
    }

    public void call(String path, ResponseCallback callback) {
        call(path, null, callback);
    }

    public void call(String path, Param param, ResponseCallback callback) {
        master.callSkill(path, param, callback);
    }
}
