package com.calrorex.mini.led;

/**
 * 控制LED的接口
 */
public interface ILedController {

    /**
     * 打开LED灯
     */
    void turnOn();

    /**
     * 关闭LED灯
     */
    void turnOff();

    /**
     * 开启一种普通模式
     */
    void startNormalModel(int rgb, int duration);

    /**
     * 开启一种呼吸模式
     *
     * @param breathDuration: 一次呼吸的时间
     */
    void startBreathModel(int rgb, int breathDuration, int duration);


    /**
     * 启动呼吸模式，使用默认的一次呼吸时间
     *
     * @param duration: 呼吸时长
     */
    void startBreathModel(int rgb, int duration);
}
