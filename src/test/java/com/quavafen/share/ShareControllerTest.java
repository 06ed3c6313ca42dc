/*
 * Checks how ShareController handles share callback URLs, using the loopback backend and the share
 * database. A recorded URL is posted at once; on success its stored row is deleted. On failure the
 * row stays and is posted again after MainActivity starts MainService with its create action. Both
 * tests share the backend's request log, the controller singleton and the callback table, and
 * setUp resets the log and the singleton.
 */
package com.quavafen.share;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.gardetor.bearbill.MainActivity;
import com.quavafen.backend.BackendServer;
import com.quavafen.quavafen.MainConstants;
import com.quavafen.quavafen.MainService;
import com.quavafen.share.data.CallbackRecord;
import com.quavafen.share.data.ShareDbManager;
import com.today.step.lib.TodayStepService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {
    private Application app;
    private String server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        ShareController.destroy();
        // The address BackendApp put in this property when the app started.
        server = System.getProperty("quavafen.server");
    }

    /**
     * Lists the stored callback URLs in the order getAllCallbacks returns them.
     */
    private static List<String> stored(Application app) {
        List<String> urls = new ArrayList<>();
        for (CallbackRecord r : ShareDbManager.getInstance(app).getAllCallbacks()) {
            urls.add(r.getCallbackUrl());
        }
        return urls;
    }

    /**
     * Inserts a row directly, skipping the controller, so nothing is posted until a retry.
     */
    private void store(String url) {
        CallbackRecord record = new CallbackRecord();
        record.setCallbackUrl(url);
        ShareDbManager.getInstance(app).insertCallback(record);
    }

    @Test
    public void recordedCallbackIsPostedThenDeleted() throws Exception {
        ShareController.getInstance(app).recordShare(server + "/share/callback?id=1");
        await(() -> BackendServer.received("/share/callback").size() == 1);
        assertEquals("POST", BackendServer.received("/share/callback").get(0).method);
        // The delete happens after the reply is handled, so this polls instead of asserting once.
        await(() -> stored(app).isEmpty());
    }

    @Test
    public void failedCallbackIsKeptAndRetriedWhenMainActivityStarts() throws Exception {
        String bad = server + "/page/not-json";
        ShareController.getInstance(app).recordShare(bad);
        await(() -> BackendServer.received("/page/not-json").size() == 1);
        // The sleep and the main-looper idle let any pending reply handling finish, so the
        // kept-row check cannot pass just because a delete had not run yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(bad), stored(app));
        store(server + "/share/later");
        // The final check expects this blank row to be gone along with the successful one, leaving
        // only the failed URL.
        store(" ");

        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        // MainActivity binds TodayStepService, so Robolectric is given the real service's binder
        // to return from that bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), steps.onBind(null));
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service;
        // Other services may be started first; if none carries the create action,
        // getNextStartedService runs out and gives null, and the loop fails on getAction.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!MainConstants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE.equals(service.getAction()));
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.hasCategory(MainConstants.CategoryNames.CATEGORY_MAIN));
        // Robolectric does not run started services itself, so the test builds MainService with
        // that intent and delivers it once.
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        // The retry posts each stored URL: the later one once, and the failed one a second time,
        // for two in all.
        await(() -> BackendServer.received("/share/later").size() == 1 && BackendServer.received("/page/not-json").size() == 2);
        await(() -> stored(app).equals(List.of(bad)));
    }
}
