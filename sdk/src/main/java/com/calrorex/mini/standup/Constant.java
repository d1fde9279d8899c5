/*
 * Path strings for the fall-and-climb service query and status event that StandupApi uses.
 */
package com.calrorex.mini.standup;

class Constant {

    final static String GET_ROBOT_FALL_STATUS = "/getrobot/fallstatus"; // 获取跌倒爬起状态
    final static String FALLCLIMB_STATUS = "/fallclimb/status";         //跌倒爬起状态切换事件


}
