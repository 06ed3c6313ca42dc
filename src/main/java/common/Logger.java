/*
 * Forwards each message unchanged to Log.println at the given level.
 */
package common;

import android.util.Log;

/**
 * 按级别输出日志，level 取 android.util.Log 的级别常量
 */
public class Logger {

    public static void println(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
