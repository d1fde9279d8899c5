/*
 * Defines the integer error codes and turns them into display text. HTTP and client codes map to
 * short messages through a switch that falls back to the internal-error text. Face-register and
 * busy codes map to user-facing prompts through a static table that falls back to fail.
 */
package com.calrorex.mini.sauron;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 错误码
 */
@Keep
public class ErrorCode {

    /**
     * HTTP 状态码
     */
    static final int FORBIDDEN = 403;//资源不可用
    static final int NOT_FOUND = 404;//无此资源
    static final int INTERNAL_ERROR = 500;//服务器内部错误

    //客户端错误码
    static final int TIME_OUT = 1600;//请求超时(橙色大脑)
    /**
     * Client codes sit in the thousands, apart from the small face-register codes and the HTTP
     * values.
     */
    static final int NETWORK_ERROR = 1700;//网络错误(云大脑无网)
    static final int PARAM_ERROR = 1800;//参数错误


    /**
     * error code
     */
    static final int ERROR_NO_FOUND = 1;//本地没找到
    static final int ERROR_REGISTERED = 2;//已经注册过
    static final int ERROR_COUNT_LIMIT = 3;//人脸信息数量达到上限
    static final int ERROR_REGISTER_FAIL = 4;//人脸采集失败
    static final int ERROR_STATE = 5;//状态错误
    static final int ERROR_TOO_MANY = 6; //检测到人脸过多
    static final int ERROR_INTERRUPT = 7; //人脸录入打断
    static final int ERROR_LOW_POWER = 8; //低电量


    /**
     * Codes 9 to 14 continue the same numbering; busy codes 11 to 13 are also the values used in
     * the skill start-fail map.
     */
    static final int ERROR_NET_DISCONNECT = 9;//无网络时录入人脸
    static final int ERROR_ROBOT_BESY = 10;
    static final int ERROR_ROBOT_BESY_BOOK = 11;
    static final int ERROR_ROBOT_BESY_AVATAR = 12;
    static final int ERROR_ROBOT_BESY_CALL = 13;
    static final int ERROR_ROBOT_BESY_CODING = 14;

    /**
     * The camera codes are not put in faceRegisterMsg, so getRegisterError returns fail for them.
     */
    static final int ERROR_CAMERA_STORAGE_FULL = 2500;
    static final int ERROR_CAMERA_STAND_FAIL = 2501;
    static final int ERROR_CAMERA_INTERRUPT = 2502;
    static final int ERROR_CAMERA_KEDDING = 2503;

    /**
     * 人脸注册错误码对应的提示信息
     */
    final static Map<Integer, String> faceRegisterMsg = new HashMap<>();
    static {
        // Code 0 is listed so that a success result yields the text success rather than the
        // fallback.
        faceRegisterMsg.put(0,"success");
        faceRegisterMsg.put(ERROR_NO_FOUND, "未检测到人脸，请看着悟空的眼睛，不要晃动");
        faceRegisterMsg.put(ERROR_REGISTERED, "无法重复录入相同的人脸，请稍后再试");
        faceRegisterMsg.put(ERROR_COUNT_LIMIT, "人脸信息数量达到上限，请稍后再试");
        faceRegisterMsg.put(ERROR_REGISTER_FAIL, "人脸采集失败，请稍后再试");
        faceRegisterMsg.put(ERROR_STATE, "悟空正在录入其它人的人脸信息，请稍后再试");
        faceRegisterMsg.put(ERROR_TOO_MANY, "检测到的人脸过多，请稍后再试");
        faceRegisterMsg.put(ERROR_INTERRUPT, "人脸录入被打断，请稍后再试");
        faceRegisterMsg.put(ERROR_LOW_POWER, "悟空电量低，无法添加新的好友");
        faceRegisterMsg.put(ERROR_NET_DISCONNECT, "网络错误，请稍后再试");


        // robot busy
        faceRegisterMsg.put(ERROR_ROBOT_BESY,"悟空正在做一些厉害的技能呢，一会再试吧");
        faceRegisterMsg.put(ERROR_ROBOT_BESY_BOOK,"悟空正在绘本阅读，请稍后再试");
        faceRegisterMsg.put(ERROR_ROBOT_BESY_AVATAR,"悟空正处于监控中，请稍后再试");
        faceRegisterMsg.put(ERROR_ROBOT_BESY_CALL,"悟空正在通话中，请稍后再试");
        faceRegisterMsg.put(ERROR_ROBOT_BESY_CODING,"悟空执行编程中，请稍后再试");
    }

    /**
     * 获取错误信息
     *
     * @param code 错误码
     * @return 错误信息
     */
    static String getMessage(int code) {
        // Only five codes have a case; any other code, such as PARAM_ERROR 1800, falls through to
        // the same text as INTERNAL_ERROR.
        switch (code) {
            case FORBIDDEN:
                return "禁止访问";
            case NOT_FOUND:
                return "未找到";
            case INTERNAL_ERROR:
                return "内部错误";
            case TIME_OUT:
                return "超时";
            case NETWORK_ERROR:
                return "网络错误";
        }
        return "内部错误";
    }

    static String getRegisterError(int code) {
        String msg = faceRegisterMsg.get(code);
        // isEmpty covers both a missing key, which gives null, and an empty message; for example,
        // code 2500 returns fail.
        if (TextUtils.isEmpty(msg)) {
            msg = "fail";
        }
        return msg;
    }
}
