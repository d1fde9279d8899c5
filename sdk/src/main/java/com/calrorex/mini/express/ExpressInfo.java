/*
 * Carries one expression's name, frame count, duration, format and customize flag between
 * processes as a Parcelable. writeToParcel and the Parcel constructor must handle fields in the
 * same order: name, duration, frameCount, format code, customize flag. Format converts between its
 * values and the int codes written to the parcel.
 */
package com.calrorex.mini.express;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 表情信息类
 */
@Keep
public class ExpressInfo implements Parcelable {

    public static final Creator<ExpressInfo> CREATOR = new Creator<ExpressInfo>() {
        @Override
        public ExpressInfo createFromParcel(Parcel in) {
            return new ExpressInfo(in);
        }

        @Override
        public ExpressInfo[] newArray(int size) {
            return new ExpressInfo[size];
        }
    };
    private String name;
    private int duration;
    private int frameCount;
    private Format format;
    private boolean customize;

    /**
     * The parameter order is frameCount before duration, the reverse of the parcel order.
     * customize stays false with this constructor.
     */
    public ExpressInfo(String name, int frameCount, int duration, Format format) {
        this.name = name;
        this.frameCount = frameCount;
        this.duration = duration;
        this.format = format;
    }

    public ExpressInfo(String name, int frameCount, int duration, Format format, boolean customize) {
        this(name, frameCount, duration, format);
        this.customize = customize;
    }

    protected ExpressInfo(Parcel in) {
        name = in.readString();
        duration = in.readInt();
        frameCount = in.readInt();
        // An unrecognised code comes back as UNKNOWN rather than null. This includes the -1
        // written for a null format, so a null format reads back as UNKNOWN after a round trip.
        format = Format.forNumber(in.readInt());
        // Any stored value other than 1 reads as false.
        customize = in.readInt() == 1;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(duration);
        dest.writeInt(frameCount);
        dest.writeInt(format == null ? -1 : format.intValue);
        dest.writeInt(customize ? 1 : 0);
    }

    public boolean isCustomize() {
        return customize;
    }

    public enum Format {
        UNKNOWN(-1),
        GIF(0),
        PNG(1),
        JSON(2);
        /**
         * The int code stored in the parcel. forNumber maps 0, 1 and 2 back to GIF, PNG and JSON,
         * and every other number to UNKNOWN.
         */
        int intValue;

        Format(int intValue) {
            this.intValue = intValue;
        }

        static Format forNumber(int n) {
            switch (n) {
                case 0:
                    return GIF;
                case 1:
                    return PNG;
                case 2:
                    return JSON;
                default:
                    return UNKNOWN;
            }
        }
    }
}
