package com.calrorex.master.skill;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement: a running skill, by name, as a SkillStopCause carries it.
 */
public class RunningSkill implements Parcelable {

    private final String name;

    public RunningSkill(String name) {
        this.name = name;
    }

    protected RunningSkill(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public String toString() {
        return name;
    }

    public static final Creator<RunningSkill> CREATOR = new Creator<RunningSkill>() {
        @Override
        public RunningSkill createFromParcel(Parcel in) {
            return new RunningSkill(in);
        }

        @Override
        public RunningSkill[] newArray(int size) {
            return new RunningSkill[size];
        }
    };
}
