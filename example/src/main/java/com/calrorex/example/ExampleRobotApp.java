/*
 * Prints a short report once the robot starts the app: its id, the obstacle distance, the battery
 * level, the motor count with motor 14's angle, the action names with dangerous ones marked, and
 * the current voice and speech volume. A failed start and an interruption each print one line
 * instead.
 */
package com.calrorex.example;

import com.calrorex.mini.RobotApplication;
import com.calrorex.mini.action.ActionApi;
import com.calrorex.mini.action.ActionInfo;
import com.calrorex.mini.infrared.InfraredApi;
import com.calrorex.mini.motor.MotorApi;
import com.calrorex.mini.sys.SysApi;
import com.calrorex.mini.sysevent.SysEventApi;
import com.calrorex.speech.SpeechApi;

/**
 * A robot app: once the robot has started it, it reads a few things through the SDK and prints
 * them.
 */
public class ExampleRobotApp extends RobotApplication {

    @Override
    public void onCreate() {
        // The base onCreate runs before any SDK read below, so those reads happen only after its
        // setup.
        super.onCreate();
        System.out.println("robot id:        " + SysApi.get().readRobotId());
        System.out.println("obstacle at:     " + InfraredApi.get().distance() + " cm");
        System.out.println("battery:         " + SysEventApi.get().getCurrentBatteryInfoSync().getLevel() + " %");
        System.out.println("motors:          " + MotorApi.get().getMotorList().size()
                + ", waist at " + MotorApi.get().readAngle(14) + " degrees");
        StringBuilder actions = new StringBuilder();
        for (ActionInfo action : ActionApi.get().getActionList()) {
            // Each name is followed by a space, or by " (dangerous) " when the flag is set; names
            // wave and fall, with fall dangerous, build "wave fall (dangerous) ", and trim then
            // drops the trailing space.
            actions.append(action.getName()).append(action.isDangerous() ? " (dangerous) " : " ");
        }
        System.out.println("actions:         " + actions.toString().trim());
        System.out.println("voice:           " + SpeechApi.get().getCurSpeechVoicer().getName()
                + ", volume " + SpeechApi.get().getTTsVolume());
    }

    @Override
    protected void onStartFailed(UbtSkillInfo ubtSkillInfo) {
        // The skill info can be null when the busy skill has no name, and "unknown skill" is
        // printed then.
        System.out.println("the robot is busy: " + (ubtSkillInfo == null ? "unknown skill" : ubtSkillInfo.cnName));
    }

    @Override
    protected void onInterrupted() {
        System.out.println("stopped by the robot");
    }
}
