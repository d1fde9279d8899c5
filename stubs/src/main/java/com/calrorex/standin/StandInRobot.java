package com.calrorex.standin;

import android.app.ActivityThread;
import android.app.Application;

import com.calrorex.master.Master;

/**
 * Stands in for the robot: a plain, in-memory replacement of the device and its system
 * services, skills, content providers and broadcasts, answering from its own state.
 */
public final class StandInRobot {

    private static StandInRobot sRobot;

    private final Master master;
    private final Application host;

    private StandInRobot(Master master, Application host) {
        this.master = master;
        this.host = host;
    }

    /**
     * Called by Master.get(): each new host (app process) gets a freshly started robot.
     */
    public static synchronized void connect(Master master) {
        Application host = ActivityThread.currentApplication();
        if (sRobot != null && sRobot.host == host) {
            return;
        }
        master.reset();
        sRobot = new StandInRobot(master, host);
    }
}
