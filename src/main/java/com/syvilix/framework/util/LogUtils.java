package com.syvilix.framework.util;

/**
 * Switch for the library's logging.
 */
public class LogUtils {

    private static boolean logEnable = true;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
