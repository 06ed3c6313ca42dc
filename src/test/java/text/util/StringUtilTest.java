/*
 * Checks StringUtil's concatenation helpers and its logging helpers against Robolectric's
 * ShadowLog. Each logger writes prefix plus number under the given tag at the given level.
 */
package text.util;

import static org.junit.Assert.*;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void buildersConcatenateAndLoggersLogAtTheirLevel() {
        assertEquals("a1", StringUtil.concat("a", 1));
        assertEquals("ab", StringUtil.concatStrings("a", "b"));
        assertEquals("w1h2px", StringUtil.buildString("w", 1, "h", 2, "px").toString());
        StringBuilder first = new StringBuilder("x");
        StringBuilder second = new StringBuilder(">");
        // appendChained appends y to first, then first's text to second, and returns a builder
        // whose text is "next".
        assertEquals("next", StringUtil.appendChained(first, "y", second, "next").toString());
        assertEquals("xy", first.toString());
        assertEquals(">xy", second.toString());

        StringUtil.logWithCode("code=", 7, Log.WARN, "SU");
        StringUtil.logBuilder(new StringBuilder("sec="), 9, Log.INFO, "SU");
        // Log entries for the tag come back in call order, so index 0 is the WARN call and index 1
        // the INFO call.
        assertEquals("code=7", ShadowLog.getLogsForTag("SU").get(0).msg);
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("SU").get(0).type);
        assertEquals("sec=9", ShadowLog.getLogsForTag("SU").get(1).msg);
    }
}
