/*
 * Immutable face record of an id and a name that can travel in an Android Parcel. writeToParcel
 * writes the id and then the name, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order; changing one order without the other would swap the two fields.
 */
package com.velrerix.sauron.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 人脸信息：人脸 id 与名字
 */
@Keep
public class FaceInfo implements Parcelable {

    private final String id;
    private final String name;

    public FaceInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected FaceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Zero flags no file descriptors among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Android looks up this static CREATOR to rebuild single FaceInfo objects from a Parcel and to
     * size arrays of them.
     */
    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
