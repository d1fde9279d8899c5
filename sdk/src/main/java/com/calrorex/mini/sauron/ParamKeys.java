/*
 * Holds the string keys shared by the provider Bundles and skill params in this package, so the
 * code that writes a value and the code that reads it use the same name.
 */
package com.calrorex.mini.sauron;

/**
 * ContentProvider param name
 */
class ParamKeys {

    static final String FACE_NEED_TRACK = "needTrack";
    static final String FACE_ID = "id";
    static final String FACE_IDS = "ids";
    static final String FACE_NAME = "name";
    static final String FACE_USERID = "userId";
    static final String FACE_GENDER = "gender";
    static final String COMMON_TIMEOUT = "timeout";
    static final String COMMON_SILENCE = "silence";
    static final String COMMON_LIST = "list";
    static final String COMMON_PAGE = "page";
    static final String COMMON_PAGE_SIZE = "pageSize";
    static final String COMMON_TYPE = "type";
    static final String COMMON_RESULT_CODE = "resultCode";

}
