package com.alderen.power;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * The power device nodes and plain reads and writes of them. The node paths are fields so that a
 * run off the robot can point them at files of its own.
 */
public final class Utils {

    public static String node_mic_array_open = "/sys/class/robot_power/mic_array_open";
    public static String node_backlight_open = "/sys/class/robot_power/backlight_open";
    public static String node_backlight = "/sys/class/backlight/eyes/brightness";

    private Utils() {
    }

    /**
     * Writes the text to the node as it stands, without creating it. False when that fails.
     */
    static boolean writeDirect(String path, String text) {
        File node = new File(path);
        if (!node.isFile()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(node)) {
            out.write(text.getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The node's text without surrounding white space, or null when it cannot be read.
     */
    static String readFile2String(String path, String charset) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset)).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
