// Stand-in for ACRA's @ReportsCrashes with the attributes the app sets (no crash reporter reads it).
package org.acra.annotation;

import org.acra.ReportingInteractionMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike in ACRA, these attributes have no defaults.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {
    ReportingInteractionMode mode();

    String reportFileSDCardDir();

    int resNotifTickerText();

    int resNotifTitle();

    int resNotifText();

    int resNotifIcon();

    int resDialogText();

    int resDialogIcon();

    int resDialogTitle();

    int resDialogCommentPrompt();

    int resDialogOkToast();
}
