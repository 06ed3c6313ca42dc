/*
 * Concatenates parts with no separator (null prints as "null") and logs at debug level.
 */
package ad.util;

import android.util.Log;

/**
 * 把各段拼接成一行输出
 */
public class LogUtil {

    public static void log(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d(tag, sb.toString());
    }
}
