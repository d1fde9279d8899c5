/*
 * Converts transport Param objects to Android Bundles, and builds a Param that carries a timeout
 * under the common timeout key. A timeout below the floor is raised to that floor before it is
 * stored.
 */
package com.calrorex.mini.sauron;

import android.os.Bundle;

import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.Param;
import com.calrorex.ulog.ULog;

/**
 * <pre>
 *     desc  : 对参数进行处理
 * </pre>
 */
public class BundleParamUtils {
    /**
     * 将{@link Param}对象转换为{@link Bundle}对象
     *
     * @param param 需要转化的参数
     * @return 转化失败返回null
     */
    public static Bundle getBundle(Param param) {
        Bundle bundle;
        try {
            ParcelableParam<Bundle> pBundle = ParcelableParam.from(param, Bundle.class);
            bundle = pBundle.getParcelable();
            // Gives the bundle the Param class's loader so that custom Parcelable values inside it
            // can be unmarshalled.
            bundle.setClassLoader(param.getClass().getClassLoader());
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            // Only an invalid-param failure becomes null; any other exception reaches the caller.
            bundle = null;
            ULog.w("from Param fail: " + e.getMessage());
        }
        return bundle;
    }

    /**
     * 生成超时参数
     *
     * @param timeout 超时时间
     * @return 最终的参数
     */
    public static Param buildTimeOutParam(long timeout) {
        // The default floor is 7, so a timeout of 3 is sent as 7.
        return buildTimeOutParam(timeout, 7L);
    }

    /**
     * 生成超时参数
     *
     * @param timeout  超时时间
     * @param minLimit 最小限制时间
     * @return 最终的参数
     */
    public static Param buildTimeOutParam(long timeout, long minLimit) {
        if (timeout < minLimit) {
            ULog.w("timeout(%d) is less then minLimit(%d) , will be ignore ,and set to minLimit(%d)", timeout, minLimit, minLimit);
            // A timeout equal to the floor passes unchanged; only strictly smaller values are
            // replaced.
            timeout = minLimit;
        }
        return new ParcelableParamBuilder()
                .putLong(ParamKeys.COMMON_TIMEOUT, timeout)
                .build();
    }
}
