// Working replacement for TodayStepCounter's StepDetailUtils: distance walked, at 0.7 m a step.
package com.today.step.lib;

import java.util.Locale;

public class StepDetailUtils {

    /** Distance in km as a plain number, e.g. 1000 steps -> "0.70". */
    public static String getStepDetail(int steps) {
        return String.format(Locale.US, "%.2f", steps * 0.7 / 1000);
    }
}
