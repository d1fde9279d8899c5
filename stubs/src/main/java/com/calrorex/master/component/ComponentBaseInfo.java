package com.calrorex.master.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement: a skill or service, by name, as it travels in a SkillOpponent.
 */
public class ComponentBaseInfo implements Parcelable {

    private final String name;

    public ComponentBaseInfo(String name) {
        this.name = name;
    }

    protected ComponentBaseInfo(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<ComponentBaseInfo> CREATOR = new Creator<ComponentBaseInfo>() {
        @Override
        public ComponentBaseInfo createFromParcel(Parcel in) {
            return new ComponentBaseInfo(in);
        }

        @Override
        public ComponentBaseInfo[] newArray(int size) {
            return new ComponentBaseInfo[size];
        }
    };
}
