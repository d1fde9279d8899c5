/*
 * Turns sauron error codes into readable text. getMessage maps the HTTP-style codes 403, 404 and
 * 500 and the client codes 1600 and 1700 to string resources, with the internal-error text for any
 * other code. faceRegisterMsg holds the registration texts for codes 0 to 15, filled once when the
 * class initializes, and getRegisterError looks codes up there with "fail" as the fallback. Both
 * read resources through SkillUtils.getContext(), which is already called during class
 * initialization, so it has to return a usable context by the first use of the class.
 */
package com.velrerix.sauron.api;

import android.text.TextUtils;

import com.calrorex.mini.sauron.SkillUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode {

    /**
     * HTTP-style status codes, kept apart from the client codes in the 1600 to 1800 range.
     */
    public static final int INTERNAL_ERROR = 500;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int TIME_OUT = 1600;
    public static final int NETWORK_ERROR = 1700;
    public static final int PARAM_ERROR = 1800;

    //注册错误信息
    public static final int ERROR_NO_FOUND = 1; //未找到人脸
    public static final int ERROR_REGISTERED = 2;//重复注册
    public static final int ERROR_COUNT_LIMIT = 3;//好友达到上限
    public static final int ERROR_REGISTER_FAIL = 4;//录用失败
    public static final int ERROR_STATE = 5; //正在录入其他人
    public static final int ERROR_TOO_MANY = 6;//检测到多个人脸
    public static final int ERROR_INTERRUPT = 7;//录入被打断
    public static final int ERROR_LOW_POWER = 8;//低电量不能新增好友
    public static final int ERROR_NET_DISCONNECT = 9;//网络断开,请重新尝试
    /**
     * Codes 10 to 15 report that another skill keeps the robot busy, each with its own
     * registration text.
     */
    public static final int ERROR_ROBOT_BESY = 10;//正在做kuka
    public static final int ERROR_ROBOT_BESY_BOOK = 11;//读绘本
    public static final int ERROR_ROBOT_BESY_AVATAR = 12;//远程监控
    public static final int ERROR_ROBOT_BESY_CALL = 13;//打电话
    public static final int ERROR_ROBOT_BESY_CODING = 14;//软编
    public static final int ERROR_ROBOT_BESY_JIMICAR = 15;//调车

    /**
     * The 25xx camera codes form a range of their own, well above the 1 to 15 registration codes.
     */
    public static final int ERROR_CAMERA_STORAGE_FULL = 2500;//存储空间不足
    public static final int ERROR_CAMERA_STAND_FAIL = 2501;//待机模式
    public static final int ERROR_CAMERA_INTERRUPT = 2502;//请求被打断
    public static final int ERROR_CAMERA_KEDDING = 2503;//正在kuka
    public static final int ERROR_CAMERA_OPEN_FAIL = 2504;//开启失败
    public static final int ERROR_CAMERA_COVERED = 2505;//摄像头被遮挡




    /**
     * Each call fetches its string from the context's resources again, unlike faceRegisterMsg,
     * whose texts are fixed once at class initialization.
     */
    public static String getMessage(int code) {
        // Only these five codes get their own text. Every other code, including PARAM_ERROR and
        // the registration and camera codes, falls back to the internal-error message below.
        switch (code) {
            case FORBIDDEN:
                return SkillUtils.getContext().getString(R.string.sauron_no_access);
            case NOT_FOUND:
                return SkillUtils.getContext().getString(R.string.sauron_not_found);
            case INTERNAL_ERROR:
                return SkillUtils.getContext().getString(R.string.sauron_internal_error);
            case TIME_OUT:
                return SkillUtils.getContext().getString(R.string.sauron_time_out);
            case NETWORK_ERROR:
                return SkillUtils.getContext().getString(R.string.sauron_network_error);

        }
        return SkillUtils.getContext().getString(R.string.sauron_internal_error);
    }

    /**
     * Public and mutable, keyed 0 to 15 by the static block below; anything put into or removed
     * from it elsewhere changes what getRegisterError returns.
     */
    public final static Map<Integer, String> faceRegisterMsg = new HashMap<>();

    static {
        // Zero means success and maps to a fixed English word rather than a string resource.
        faceRegisterMsg.put(0, "success");
        faceRegisterMsg.put(ERROR_NO_FOUND, SkillUtils.getContext().getString(R.string.sauron_face_not_detected));
        faceRegisterMsg.put(ERROR_REGISTERED, SkillUtils.getContext().getString(R.string.sauron_cannot_enter_the_same_face));
        faceRegisterMsg.put(ERROR_COUNT_LIMIT, SkillUtils.getContext().getString(R.string.sauron_face_reaches_the_upper_limit));
        faceRegisterMsg.put(ERROR_REGISTER_FAIL, SkillUtils.getContext().getString(R.string.sauron_face_acquisition_failed));
        faceRegisterMsg.put(ERROR_STATE, SkillUtils.getContext().getString(R.string.sauron_inputting_other_people_face));
        faceRegisterMsg.put(ERROR_TOO_MANY, SkillUtils.getContext().getString(R.string.sauron_many_faces_detected));
        faceRegisterMsg.put(ERROR_INTERRUPT, SkillUtils.getContext().getString(R.string.sauron_face_entry_interrupted));
        faceRegisterMsg.put(ERROR_LOW_POWER, SkillUtils.getContext().getString(R.string.sauron_low_power_can_not_add_new_friends));
        faceRegisterMsg.put(ERROR_NET_DISCONNECT, SkillUtils.getContext().getString(R.string.sauron_low_power_try_again));

        faceRegisterMsg.put(ERROR_ROBOT_BESY, SkillUtils.getContext().getString(R.string.sauron_doing_some_great_skills));//正在做kuka
        faceRegisterMsg.put(ERROR_ROBOT_BESY_BOOK, SkillUtils.getContext().getString(R.string.sauron_reading_picture_book));//读绘本
        faceRegisterMsg.put(ERROR_ROBOT_BESY_AVATAR, SkillUtils.getContext().getString(R.string.sauron_under_surveillance));//远程监控
        faceRegisterMsg.put(ERROR_ROBOT_BESY_CALL, SkillUtils.getContext().getString(R.string.sauron_on_the_phone));//打电话
        faceRegisterMsg.put(ERROR_ROBOT_BESY_CODING, SkillUtils.getContext().getString(R.string.sauron_on_the_codemao));//软编
        faceRegisterMsg.put(ERROR_ROBOT_BESY_JIMICAR, SkillUtils.getContext().getString(R.string.sauron_on_the_car));//调车
    }

    /**
     * Codes with no entry in faceRegisterMsg get "fail". This includes the 25xx camera codes and
     * the HTTP-style codes.
     */
    public static String getRegisterError(int code) {
        // A code without an entry gives null, which isEmpty treats like an empty text; 0 gives
        // "success", 2 gives its stored text, and 99 gives null and so "fail".
        String msg = faceRegisterMsg.get(code);
        if (TextUtils.isEmpty(msg)) {
            return "fail";
        }
        return msg;
    }
}
