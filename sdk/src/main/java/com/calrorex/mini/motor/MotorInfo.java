/*
 * Read-only description of one motor as reported by the motor service: id, display name, angle
 * limits, offset, firmware version and reset angle. The fields are package-private and are filled
 * directly by MotorApi.getMotorList after the no-argument constructor, so app code only reads them
 * through getters. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, with the two strings second and sixth.
 */
package com.calrorex.mini.motor;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MotorInfo implements Parcelable {

    /**
     * Starts at 1; getMotorList overwrites it with the id the service reports.
     */
    int id = 1;
    String name;
    int upperLimitAngle;
    int lowerLimitAngle;
    int offsetAngle;
    String firmwareVersion;
    int resetAngle;       // 复位角度

    /**
     * Package-private, so only code in this package can create instances.
     */
    MotorInfo() {

    }

    protected MotorInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        upperLimitAngle = in.readInt();
        lowerLimitAngle = in.readInt();
        offsetAngle = in.readInt();
        firmwareVersion = in.readString();
        resetAngle = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUpperLimitAngle() {
        return upperLimitAngle;
    }

    public int getLowerLimitAngle() {
        return lowerLimitAngle;
    }

    public int getOffsetAngle() {
        return offsetAngle;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getResetAngle() {
        return resetAngle;
    }

    public static final Creator<MotorInfo> CREATOR = new Creator<MotorInfo>() {
        @Override
        public MotorInfo createFromParcel(Parcel in) {
            return new MotorInfo(in);
        }

        @Override
        public MotorInfo[] newArray(int size) {
            return new MotorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor; a new field has to be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(upperLimitAngle);
        dest.writeInt(lowerLimitAngle);
        dest.writeInt(offsetAngle);
        dest.writeString(firmwareVersion);
        dest.writeInt(resetAngle);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("id : %d, name : %s, upperLimitAngle : %d, lowerLimitAngle : %d, offsetAngle : %d ,firmwareVersion : %s, resetAngle: %d",
                id, name, upperLimitAngle, lowerLimitAngle, offsetAngle, firmwareVersion, resetAngle);
    }
}
