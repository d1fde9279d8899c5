/*
 * Holds package-private lookup data: a map from skill id to start-failure error code, skill and
 * event path strings, and method-name strings. The map is a mutable HashMap filled once in the
 * static initializer. Its codes come from ErrorCode, so the two classes must agree on those
 * values.
 */
package com.calrorex.mini.sauron;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 错误码映射，方法名，skillId
 */
class Constants {

    /**
     * start fail map.
     * skillId: errorCode
     */
    final static Map<String, Integer> skillStartFailMap = new HashMap<>();
    static {
        // Keys are skill ids; looking up an id that was not put here returns null, not a default
        // code.
        skillStartFailMap.put("avatar", ErrorCode.ERROR_ROBOT_BESY_AVATAR);
        skillStartFailMap.put("book_skills", ErrorCode.ERROR_ROBOT_BESY_BOOK);
        skillStartFailMap.put("phone_call", ErrorCode.ERROR_ROBOT_BESY_CALL);
        // Two skill ids share one busy code, so the map is many-to-one and cannot be inverted to
        // recover the skill.
        skillStartFailMap.put("phone_ring", ErrorCode.ERROR_ROBOT_BESY_CALL);
        skillStartFailMap.put("lowPower", ErrorCode.ERROR_LOW_POWER);
    }

    /**
     * Some paths carry an /api prefix and some do not. The face register and take-picture
     * constants differ only by that prefix, so the exact string matters.
     */
    final static String SKILL_FACE_ANALYZE = "/api/face/analyze";//人脸分析
    final static String SKILL_FACE_REGISTER = "/face/register";//注册头像技能
    final static String SKILL_FACE_DETECT = "/api/face/detect";//检测人脸
    final static String SKILL_FACE_RECOGNIZE = "/api/face/recognize";//识别人物
    final static String SKILL_FACE_TRACK = "/api/face/track";//开启人脸追踪
    final static String SKILL_FACE_TRACK_STOP = "/api/face/track/stop";//关闭人脸追踪
    final static String SKILL_FACE_FIND = "/api/face/find";//开启找人
    final static String SKILL_FACE_FIND_PAUSE = "/api/face/find/pause";//暂停找人
    final static String SKILL_FACE_FIND_STOP = "/api/face/find/stop";//关闭找人
    final static String SKILL_API_OBJECT_DETECT = "/api/object/detect";//物体识别技能
    final static String SKILL_API_FACE_REGISTER = "/api/face/register";//头像录入
    final static String SKILL_WHAT_IS_THIS = "/object/what_is_this";//这是什么
    final static String SKILL_DO_YOU_LIKE = "/object/do_you_like";//是否喜欢
    final static String SKILL_TAKE_PICTURE_IMMEDIATELY = "/api/camera/take_picture_Immediately";//直接拍照
    final static String SKILL_API_TAKE_PICTURE = "/api/camera/take_a_picture";//拍照
    final static String SKILL_TAKE_PICTURE = "/camera/take_a_picture";//拍照
    final static String SKILL_API_STOP_All = "/api/stop_all";//停止所有
    final static String SKILL_BOOK_RECOGNIZE = "/book/recognition";//绘本识别技能skillid
    final static String SKILL_BOOK_RECOGNIZE_STOP = "/book/exit";//绘本识别退出技能skillid


    /**
     * Event paths mirror the track and find skill paths under an /event prefix.
     */
    static final String EVENT_FACE_TRACK_ON_FACE_CHANGE = "/event/face/track/onFaceChange";//人脸追踪-位置接收
    static final String EVENT_FACE_TRACK_ON_FINISH = "/event/face/track/onFinish";//人脸追踪-关闭接收
    final static String EVENT_FACE_FIND_ON_FACE_CHANGE = "/event/face/find/onFaceChange";//找人-位置接收
    final static String EVENT_FACE_FIND_ON_FINISH = "/event/face/find/onFinish";//找人-关闭接收

    /**
     * 方法名。
     */
    final static String METHOD_LIST = "method_list";//获取列表
    /**
     * Method names are plain strings, not paths, and each value is distinct.
     */
    final static String METHOD_INSERT = "method_insert";//插入
    final static String METHOD_UPDATE = "method_update";//更新
    final static String METHOD_DELETE = "method_delete";//删除
    final static String METHOD_EXIT = "method_exit";//退出skill
    final static String METHOD_CHECK_STATE = "method_check_state";//检查状态
}
