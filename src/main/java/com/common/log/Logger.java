/*
 * Static debug logger. init sets the shared flag and tag, and every output method stays silent
 * until init has turned the flag on.
 */
package com.common.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调试日志，init 之前及非调试模式下不输出
 */
public class Logger {

    private static boolean debugMode;
    private static String tag = "Logger";

    public static void init(boolean debug, String logTag) {
        debugMode = debug;
        tag = logTag;
    }

    /**
     * Both numeric overloads go through log, so they print at info level as String.valueOf text.
     */
    public static void print(int value) {
        log(value);
    }

    public static void print(float value) {
        log(value);
    }

    public static void log(Object msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 格式化输出JSON，不是JSON时原样输出
     */
    public static void json(String json) {
        if (!debugMode) {
            return;
        }
        String text = json;
        try {
            // Any parse failure, including a null argument, is caught and leaves the original
            // text.
            String trimmed = json.trim();
            // A leading "[" selects JSONArray, anything else JSONObject; toString(2) indents by
            // two spaces, so {"a":1} prints over three lines.
            text = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (Exception e) {
            // 不是合法JSON
        }
        Log.d(tag, text);
    }
}
