// Stand-in for ACRA's ReportingInteractionMode, for the @ReportsCrashes settings (no crash reporter runs).
package org.acra;

public enum ReportingInteractionMode {
    /**
     * ACRA also has SILENT, TOAST and DIALOG.
     */
    NOTIFICATION
}
