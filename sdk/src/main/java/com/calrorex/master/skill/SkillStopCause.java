/*
 * Carries why a running skill was stopped: a numeric cause plus an optional skill and service that
 * forced the stop, sent between processes as a Parcelable. Callers build instances through
 * Builder, which checks that the cause is in range. Receivers rebuild them through CREATOR, which
 * reads the Parcel fields in the same order writeToParcel wrote them.
 */
package com.calrorex.master.skill;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.master.service.RunningService;

/**
 * 技能停止原因
 */
public class SkillStopCause implements Parcelable {

    /**
     * 由自己主动停止
     */
    public static final int CAUSE_STOPPED_BY_SELF = 1;

    /**
     * 因为启动某项技能而被其启动的某项技能打断
     */
    public static final int CAUSE_CONSTRAINED_BY_OTHER_SKILL = 2;

    /**
     * 因为启动某项技能的某个阶段而被其启动的某项技能打断
     */
    public static final int CAUSE_CONSTRAINED_BY_OTHER_SKILL_STAGE = 3;

    /**
     * 因为服务的状态改变而被打断
     */
    public static final int CAUSE_CONSTRAINED_BY_SERVICE_STATE = 4;

    /**
     * 技能所在的宿主应用崩溃
     */
    public static final int CAUSE_SKILL_HOST_APP_CRASHED = 5;

    /**
     * Holds one of the CAUSE_ constants. Builder keeps it within 1..5, but the Parcel constructor
     * takes whatever int it reads without checking.
     */
    private final int cause;
    /**
     * Stays null unless Builder.setConstraintSkill was given a value, since build() is the only
     * place these two fields are assigned.
     */
    private RunningSkill constraintSkill;
    private RunningService constraintService;

    /**
     * Private, so outside code reaches an instance only through Builder, with its range check, or
     * through CREATOR.
     */
    private SkillStopCause(int cause) {
        this.cause = cause;
    }

    public int getCause() {
        return cause;
    }

    public boolean isStoppedBySelf() {
        return cause == CAUSE_STOPPED_BY_SELF;
    }

    public boolean isConstrainedByOtherSkill() {
        return cause == CAUSE_CONSTRAINED_BY_OTHER_SKILL;
    }

    public boolean isConstrainedByOtherSkillStage() {
        return cause == CAUSE_CONSTRAINED_BY_OTHER_SKILL_STAGE;
    }

    public boolean isConstrainedByServiceState() {
        return cause == CAUSE_CONSTRAINED_BY_SERVICE_STATE;
    }

    public boolean isSkillHostAppCrashed() {
        return cause == CAUSE_SKILL_HOST_APP_CRASHED;
    }

    public RunningSkill getConstraintSkill() {
        return constraintSkill;
    }

    public RunningService getConstraintService() {
        return constraintService;
    }

    /**
     * The fields must be read in the same order writeToParcel writes them: int, then skill, then
     * service. Changing one order without the other misaligns the fields. Each type's class loader
     * is passed so the nested Parcelables can be instantiated.
     */
    protected SkillStopCause(Parcel in) {
        cause = in.readInt();
        constraintSkill = in.readParcelable(RunningSkill.class.getClassLoader());
        constraintService = in.readParcelable(RunningService.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cause);
        // A null skill or service is written as a null marker, so the reading side gets null back.
        dest.writeParcelable(constraintSkill, flags);
        dest.writeParcelable(constraintService, flags);
    }

    @Override
    public String toString() {
        return "SkillStopCause{" +
                "cause=" + cause +
                ", constraintSkill=" + constraintSkill +
                ", constraintService=" + constraintService +
                '}';
    }

    /**
     * The Parcelable framework requires this static CREATOR to rebuild instances on the receiving
     * side.
     */
    public static final Creator<SkillStopCause> CREATOR = new Creator<SkillStopCause>() {
        @Override
        public SkillStopCause createFromParcel(Parcel in) {
            return new SkillStopCause(in);
        }

        @Override
        public SkillStopCause[] newArray(int size) {
            return new SkillStopCause[size];
        }
    };

    public static class Builder {

        private final int cause;

        private RunningSkill constraintSkill;
        private RunningService constraintService;

        public Builder(int cause) {
            // Example: new Builder(0) and new Builder(6) both throw. new
            // Builder(CAUSE_CONSTRAINED_BY_SERVICE_STATE), which is 4, passes.
            if (cause < CAUSE_STOPPED_BY_SELF || cause > CAUSE_SKILL_HOST_APP_CRASHED) {
                throw new IllegalArgumentException("Argument cause < 1 or > 5");
            }

            this.cause = cause;
        }

        public Builder setConstraintSkill(RunningSkill constraintSkill) {
            this.constraintSkill = constraintSkill;
            return this;
        }

        public Builder setConstraintService(RunningService constraintService) {
            this.constraintService = constraintService;
            return this;
        }

        public SkillStopCause build() {
            // Each call makes a new instance, so one Builder can produce several equal causes.
            SkillStopCause cause = new SkillStopCause(this.cause);

            cause.constraintSkill = constraintSkill;
            cause.constraintService = constraintService;

            return cause;
        }
    }
}
