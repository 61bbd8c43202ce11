/*
 * Thin static wrapper over LogUtils that forwards a message at one of five levels only while
 * isDEBUG is true. The static block sets LogUtils.configAllowLog to false when the class loads.
 */
package cn.lansabex.core.utils;

import com.apkfuns.logutils.LogUtils;

public class Logger {

    static {
        LogUtils.configAllowLog = false;
    }

    /**
     * Starts false as a Java static default. Each logging method checks it first, so calls made
     * while it is false do nothing.
     */
    private static boolean isDEBUG;

    public static void i(String message) {

        if (isDEBUG) {
            LogUtils.i(message);
        }
    }

    public static boolean isDEBUG() {

        return isDEBUG;
    }

    public static void d(String message) {

        if (isDEBUG) {

            LogUtils.d(message);
        }
    }

    public static void e(String message) {

        if (isDEBUG) {

            LogUtils.e(message);
        }
    }


    public static void v(String message) {

        if (isDEBUG) {

            LogUtils.v(message);
        }
    }


    public static void json(String message) {

        if (isDEBUG) {

            LogUtils.json(message);
        }
    }
}
