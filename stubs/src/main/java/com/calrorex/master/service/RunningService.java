package com.calrorex.master.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement: a running service, by name, as a SkillStopCause carries it.
 */
public class RunningService implements Parcelable {

    private final String name;

    public RunningService(String name) {
        this.name = name;
    }

    protected RunningService(Parcel in) {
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

    public static final Creator<RunningService> CREATOR = new Creator<RunningService>() {
        @Override
        public RunningService createFromParcel(Parcel in) {
            return new RunningService(in);
        }

        @Override
        public RunningService[] newArray(int size) {
            return new RunningService[size];
        }
    };
}
