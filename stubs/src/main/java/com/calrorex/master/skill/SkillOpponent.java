package com.calrorex.master.skill;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.calrorex.master.component.ComponentBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement: what keeps a skill from starting, the running skills and the service and skill
 * states (component, state) that stand in its way.
 */
public class SkillOpponent implements Parcelable {

    private final List<ComponentBaseInfo> skillList;
    private final List<Pair<ComponentBaseInfo, String>> serviceStateList;
    private final List<Pair<ComponentBaseInfo, String>> skillStateList;

    public SkillOpponent(List<ComponentBaseInfo> skillList,
                         List<Pair<ComponentBaseInfo, String>> serviceStateList,
                         List<Pair<ComponentBaseInfo, String>> skillStateList) {
        this.skillList = skillList;
        this.serviceStateList = serviceStateList;
        this.skillStateList = skillStateList;
    }

    protected SkillOpponent(Parcel in) {
        skillList = in.createTypedArrayList(ComponentBaseInfo.CREATOR);
        serviceStateList = readStates(in);
        skillStateList = readStates(in);
    }

    public List<ComponentBaseInfo> getSkillList() {
        return skillList;
    }

    public List<Pair<ComponentBaseInfo, String>> getServiceStateList() {
        return serviceStateList;
    }

    public List<Pair<ComponentBaseInfo, String>> getSkillStateList() {
        return skillStateList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(skillList);
        writeStates(dest, serviceStateList);
        writeStates(dest, skillStateList);
    }

    private static void writeStates(Parcel dest, List<Pair<ComponentBaseInfo, String>> states) {
        dest.writeInt(states.size());
        for (Pair<ComponentBaseInfo, String> state : states) {
            dest.writeTypedObject(state.first, 0);
            dest.writeString(state.second);
        }
    }

    private static List<Pair<ComponentBaseInfo, String>> readStates(Parcel in) {
        int size = in.readInt();
        List<Pair<ComponentBaseInfo, String>> states = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ComponentBaseInfo component = in.readTypedObject(ComponentBaseInfo.CREATOR);
            states.add(new Pair<>(component, in.readString()));
        }
        return states;
    }

    public static final Creator<SkillOpponent> CREATOR = new Creator<SkillOpponent>() {
        @Override
        public SkillOpponent createFromParcel(Parcel in) {
            return new SkillOpponent(in);
        }

        @Override
        public SkillOpponent[] newArray(int size) {
            return new SkillOpponent[size];
        }
    };
}
