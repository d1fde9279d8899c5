package com.calrorex.mini.sys;

/**
 * Reads the robot id from the Android system property the robot sets.
 */
final class SystemProperties {

    static final String KEY_ROBOT_ID = "ro.robot.sid";

    private SystemProperties() {
    }

    /**
     * The property value, empty when unset, or null when the property cannot be read.
     */
    static String getRobotId() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, KEY_ROBOT_ID);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
