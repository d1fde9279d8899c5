package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.transport.message.Param;

/**
 * Replacement: a Parcelable as a call parameter. The bytes are its class name, then the object as
 * it writes itself to a Parcel; a reader asking for another class is refused.
 */
public final class ParcelableParam<T extends Parcelable> extends Param {

    private final T parcelable;

    private ParcelableParam(byte[] bytes, T parcelable) {
        super(bytes);
        this.parcelable = parcelable;
    }

    public static <T extends Parcelable> ParcelableParam<T> create(T parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(parcelable.getClass().getName());
            parcelable.writeToParcel(parcel, 0);
            return new ParcelableParam<>(parcel.marshall(), parcelable);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ParcelableParam<T> from(Param param, Class<T> type)
            throws InvalidParcelableParamException {
        byte[] bytes = param.getBytes();
        if (bytes.length == 0) {
            throw new InvalidParcelableParamException("empty param, not " + type.getName());
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            String name = parcel.readString();
            if (!type.getName().equals(name)) {
                throw new InvalidParcelableParamException(name + " is not " + type.getName());
            }
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) type.getField("CREATOR").get(null);
            return new ParcelableParam<>(bytes, creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new InvalidParcelableParamException(type.getName() + ": " + e);
        } finally {
            parcel.recycle();
        }
    }

    public T getParcelable() {
        return parcelable;
    }

    public static class InvalidParcelableParamException extends Exception {

        public InvalidParcelableParamException(String message) {
            super(message);
        }
    }
}
