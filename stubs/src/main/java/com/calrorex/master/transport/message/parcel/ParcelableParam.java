package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.transport.message.Param;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Replacement: a Parcelable as a call parameter. The bytes are its class name (modified UTF-8),
 * then the object as it writes itself to a Parcel; a reader asking for another class is refused.
 */
public final class ParcelableParam<T extends Parcelable> extends Param {

    private final T parcelable;

    private ParcelableParam(byte[] bytes, T parcelable) {
        super(bytes);
        this.parcelable = parcelable;
    }

    public static <T extends Parcelable> ParcelableParam<T> create(T parcelable) {
        Parcel parcel = Parcel.obtain();
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(parcelable.getClass().getName());
            parcelable.writeToParcel(parcel, 0);
            out.write(parcel.marshall());
            out.flush();
            return new ParcelableParam<>(bytes.toByteArray(), parcelable);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ParcelableParam<T> from(Param param, Class<T> type)
            throws InvalidParcelableParamException {
        byte[] bytes = param.getBytes();
        int start;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            String name = in.readUTF();
            if (!type.getName().equals(name)) {
                throw new InvalidParcelableParamException(name + " is not " + type.getName());
            }
            start = bytes.length - in.available();
        } catch (IOException e) {
            throw new InvalidParcelableParamException("no " + type.getName() + " in param: " + e);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, start, bytes.length - start);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) type.getField("CREATOR").get(null);
            return new ParcelableParam<>(bytes, creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException e) {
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
