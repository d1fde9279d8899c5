/*
 * Holds one motor command (motor id, target angle, run mode and run time) for
 * MotorApi.moveToAngle, which turns each one into a protobuf argument. Id and run time are checked
 * against fixed ranges and throw IllegalArgumentException when outside them. An out-of-range angle
 * passed to the four-argument constructor or setAngle is clamped through AngleChecker, using the
 * limits of the current id, and is only logged. Instances cross process boundaries as a
 * Parcelable, so the reading constructor must consume fields in the same order writeToParcel
 * writes them.
 */
package com.calrorex.mini.motor;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.util.Log;

import com.calrorex.mini.motor.utils.AngleChecker;

@Keep
public class MotionParam implements Parcelable {

    private int id;
    private int angle;
    private RunMode runMode;
    private int runTime;

    public MotionParam(int id, int angle) {
        checkId(id);

        this.id = id;
        this.angle = angle;
    }

    /**
     * Reads id, angle, run mode code and run time in the order writeToParcel writes them.
     */
    protected MotionParam(Parcel in) {
        id = in.readInt();
        angle = in.readInt();
        runMode = RunMode.forNumber(in.readInt());
        runTime = in.readInt();
    }

    /**
     * Leaves angle 0, run mode null and run time 0; MotorApi sends a null run mode as LINEAR.
     */
    public MotionParam(int id) {
        checkId(id);
        this.id = id;
    }

    public MotionParam(@IntRange(from = 1, to = 14) int id, @IntRange(from = 0, to = 360) int angle, RunMode runMode, @IntRange(from = 50, to = 5000) int runTime) {
        // Id and run time are validated before any field is written, so a bad value throws without
        // leaving a half-filled object.
        checkParam(id, runTime);

        this.id = id;

        // id must be set first: the angle limits depend on the motor
        this.angle = checkAngle(angle);
        this.runMode = runMode;
        this.runTime = runTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        checkId(id);
        this.id = id;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * The clamp uses the id already stored, so when changing both, call setId first; the angle is
     * then checked against the new motor's limits.
     */
    public void setAngle(int angle) {
        this.angle = checkAngle(angle);
    }

    public RunMode getRunMode() {
        return runMode;
    }

    public void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        checkRunTime(runTime);
        this.runTime = runTime;
    }

    void checkParam(int id, int runTime) {
        checkId(id);

        checkRunTime(runTime);
    }

    private void checkId(int id) {
        if (id < 1 || id > 14) {
            throw new IllegalArgumentException("id not in rang of [1, 14]");
        }
    }

    /**
     * Returns the angle unchanged when AngleChecker accepts it for this id; otherwise it logs the
     * allowed range and returns AngleChecker.limitAngle's result instead of throwing.
     */
    private int checkAngle(int angle) {
        if (!AngleChecker.isSupportedAngle(id, angle)) {
            Log.w("OpenSdk", String.format("angle should be in rang of [%d, %d], %d-motor",
                    AngleChecker.getLowerLimitAngle(id),
                    AngleChecker.getUpperLimitAngle(id),
                    id));
            return AngleChecker.limitAngle(id, angle);
        }
        return angle;
    }

    private void checkRunTime(int runTime) {
        if (runTime < 50 || runTime > 5000) {
            throw new IllegalArgumentException("runTime not in rang of [50 ,5000]");
        }
    }

    public static final Creator<MotionParam> CREATOR = new Creator<MotionParam>() {
        @Override
        public MotionParam createFromParcel(Parcel in) {
            return new MotionParam(in);
        }

        @Override
        public MotionParam[] newArray(int size) {
            return new MotionParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(angle);
        // A null run mode is written as -1, which forNumber reads back as LINEAR.
        dest.writeInt(runMode == null ? -1 : runMode.intValue);
        dest.writeInt(runTime);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("id: %d, angle: %d, runMode: %s, runTime: %d", id, angle,
                runMode == null ? null : runMode.name(), runTime);
    }
}
