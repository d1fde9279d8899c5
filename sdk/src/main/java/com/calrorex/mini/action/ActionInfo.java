/*
 * Mutable holder for one action with id, name, description, custom flag, dangerous flag and
 * duration; each field stays null, false or 0 until its setter runs, and nothing checks the values
 * set.
 */
package com.calrorex.mini.action;

import android.support.annotation.Keep;

/**
 * 动作信息：一行动作表或当前播放的动作
 */
@Keep
public class ActionInfo {

    private String id;
    private String name;
    private String description;
    private boolean customize;
    /**
     * ExampleRobotApp reads this flag to mark an action as dangerous in its printed list.
     */
    private boolean dangerous;
    private int duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCustomize() {
        return customize;
    }

    public void setCustomize(boolean customize) {
        this.customize = customize;
    }

    public boolean isDangerous() {
        return dangerous;
    }

    public void setDangerous(boolean dangerous) {
        this.dangerous = dangerous;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
