package com.sydaro.parking.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log. A level's name is the log tag.
 */
public class AppLogger {

    public enum LogLevel {
        ACTIVITYFRAMEWORK, MAXC, ZHANGJ
    }

    public enum Level {
        MAXC
    }

    public static void log(LogLevel level, String msg) {
        Log.i(level.name(), msg);
    }

    public static void log(Level level, String msg) {
        Log.i(level.name(), msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(LogLevel level, String msg) {
        Log.e(level.name(), msg);
    }
}
