/*
 * Checks two storage helpers under Robolectric: ToastUtils, whose toasts are read back through
 * ShadowToast, and TextFileWriter, whose output is read back from the app's files directory.
 */
package com.gardetor.bearbill.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toastsShowTextAndDebugOnesStayHiddenInRelease() {
        // A null message still shows a toast, with the text "null" and the requested duration.
        ToastUtils.showToast(app, null, Toast.LENGTH_LONG);
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // None of the next three calls may add a toast: the debug-only one stays hidden in this
        // build and the null-context one shows nothing.
        ToastUtils.showIfEnabled(app, "debug only");
        ToastUtils.resetToast();
        ToastUtils.showToast(null, "no context", Toast.LENGTH_SHORT);
        // Idling the main looper runs anything these calls posted, so a late toast would still be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void textFileWriterReplacesTheWholeFile() throws Exception {
        File file = new File(app.getFilesDir(), "note.txt");
        TextFileWriter.writeStringToFile("a much longer first text", file.getPath());
        // The shorter second write must replace the file; otherwise the tail of the first text
        // would remain after "short".
        TextFileWriter.writeStringToFile("short", file.getPath());
        assertEquals("short", new String(Files.readAllBytes(file.toPath())));
    }
}
