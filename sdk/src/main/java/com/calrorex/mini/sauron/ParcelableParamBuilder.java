/*
 * Collects typed key/value pairs into one Android Bundle and then wraps that Bundle as a transport
 * Param. Each put method forwards straight to the matching Bundle setter and returns the same
 * builder, so calls chain, for example new ParcelableParamBuilder().putInt("w",
 * 640).putString("name", "a").build(). No checks happen here, so keys, nulls and value types are
 * handled exactly as Bundle handles them. build() is the only way out, and it hands over the
 * Bundle that the earlier puts filled.
 */
package com.calrorex.mini.sauron;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.Param;

import java.io.Serializable;
import java.util.ArrayList;

class ParcelableParamBuilder {

    /**
     * The single store shared by every put method and by build(). It is created with the builder
     * and never replaced, so all entries end up in one Bundle.
     */
    Bundle bundle = new Bundle();

    ParcelableParamBuilder() {

    }

    /**
     * Like every put method, writing a key that is already present replaces the earlier value,
     * even if that value had another type, so the last put for a key wins.
     */
    ParcelableParamBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    ParcelableParamBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    ParcelableParamBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    ParcelableParamBuilder putDouble(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    /**
     * A null value is stored as a null entry under the key rather than being rejected.
     */
    ParcelableParamBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    ParcelableParamBuilder putBooleanArray(String key, boolean[] value) {
        bundle.putBooleanArray(key, value);
        return this;
    }

    ParcelableParamBuilder putIntArray(String key, int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

    ParcelableParamBuilder putLongArray(String key, long[] value) {
        bundle.putLongArray(key, value);
        return this;
    }

    ParcelableParamBuilder putDoubleArray(String key, double[] value) {
        bundle.putDoubleArray(key, value);
        return this;
    }

    ParcelableParamBuilder putStringArray(String key, String[] value) {
        bundle.putStringArray(key, value);
        return this;
    }


    ParcelableParamBuilder putByte(String key, byte value) {
        bundle.putByte(key, value);
        return this;
    }

    ParcelableParamBuilder putChar(String key, char value) {
        bundle.putChar(key, value);
        return this;
    }

    ParcelableParamBuilder putShort(String key, short value) {
        bundle.putShort(key, value);
        return this;
    }

    ParcelableParamBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    ParcelableParamBuilder putCharSequence(String key, CharSequence value) {
        bundle.putCharSequence(key, value);
        return this;
    }

    ParcelableParamBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Bundle.putSize exists only from API level 21. The annotation only quiets lint, so callers
     * must check the device level themselves before calling this method or putSizeF.
     */
    @TargetApi(21)
    ParcelableParamBuilder putSize(String key, Size value) {
        bundle.putSize(key, value);
        return this;
    }

    @TargetApi(21)
    ParcelableParamBuilder putSizeF(String key, SizeF value) {
        bundle.putSizeF(key, value);
        return this;
    }

    ParcelableParamBuilder putParcelableArray(String key, Parcelable[] value) {
        bundle.putParcelableArray(key, value);
        return this;
    }

    /**
     * The list keeps its order, and every element must be Parcelable so the Bundle can be written
     * to a Parcel.
     */
    ParcelableParamBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    ParcelableParamBuilder putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
        return this;
    }

    ParcelableParamBuilder putIntegerArrayList(String key, ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
        return this;
    }

    ParcelableParamBuilder putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    ParcelableParamBuilder putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    /**
     * Serializable values go through Java serialization when the Bundle is parceled, so the whole
     * object graph must be serializable or writing fails at that point.
     */
    ParcelableParamBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    ParcelableParamBuilder putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    ParcelableParamBuilder putShortArray(String key, short[] value) {
        bundle.putShortArray(key, value);
        return this;
    }

    ParcelableParamBuilder putCharArray(String key, char[] value) {
        bundle.putCharArray(key, value);
        return this;
    }

    ParcelableParamBuilder putFloatArray(String key, float[] value) {
        bundle.putFloatArray(key, value);
        return this;
    }

    ParcelableParamBuilder putCharSequenceArray(String key, CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
        return this;
    }

    ParcelableParamBuilder putBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    /**
     * A binder stored here is passed as a live object reference when the Bundle is parceled, not
     * as a copy of data.
     */
    ParcelableParamBuilder putBinder(String key, IBinder value) {
        bundle.putBinder(key, value);
        return this;
    }

    /**
     * Turns the accumulated Bundle into a Param through ParcelableParam.create. With no earlier
     * puts, the Bundle passed is empty rather than null.
     */
    Param build() {
        return ParcelableParam.create(bundle);
    }
}
