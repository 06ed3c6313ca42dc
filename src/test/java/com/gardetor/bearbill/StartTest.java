/*
 * Drives the app's start-up screens under Robolectric against the test BackendServer and checks
 * where each path ends. Each test starts from reset static state: no account, the app marked as
 * foreground, the splash enabled, and a real TodayStepService binder answering bind requests. The
 * launch helper builds SplashActivity as the launcher intent would. The polling helpers pump the
 * main looper and pop started activities or services off the application's queues. Those queues
 * are consumed as they are read, so a test reads each started intent only once.
 */
package com.gardetor.bearbill;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fenlara.bearsports.R;
import com.gardetor.bearbill.fragment.StepSportsFragment;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.locker.LockerActivity;
import com.quavafen.backend.BackendServer;
import com.quavafen.quavafen.MainService;
import com.today.step.lib.TodayStepService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.BackendApp;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The permission set the splash screen is expected to request; deniedPermissionsStillGoOnOnce
     * checks that the request has exactly this many entries.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private Application app;

    /**
     * Static state (backend log, saved account, background flag, splash switch) lives across tests
     * in one JVM, so it is reset here before every test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        AccountManager.getInstance().saveAccount(null, null);
        QuavafenApplication.sAppInBackground = false;
        SplashActivity.splashEnabled = true;
        // Registers the service's binder for its component name, so any bindService call from the
        // screens under test gets a working step counter.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                Robolectric.setupService(TodayStepService.class).onBind(null));
    }

    private ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Pops started activities until one has a component, inside waitFor's bounded poll; intents
     * without a component are dropped on the way. Returns null if none arrives in time.
     */
    private Intent nextActivity() throws Exception {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the popped intent back out, because a lambda
        // cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void grantedStartGoesThroughActivationAndSplashAdToMain() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        SplashActivity splash = launch().get();
        assertTrue(waitFor(() -> !BackendServer.received("/ad/get").isEmpty()));
        // Requires exactly one activation request, so a start-up that activates twice fails here.
        assertEquals(1, BackendServer.received("/user/activate").stream().filter(r -> r.path.endsWith("/user/activate")).count());
        assertNotNull(AccountManager.getInstance().getAccessToken());
        assertEquals("101", BackendServer.received("/ad/get").get(0).json().optString("adCode"));
        boolean mainService = false;
        // Drains every started service and flags whether any of them was MainService; the order of
        // the starts is not checked.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            mainService |= MainService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(mainService);
        FrameLayout ad = splash.findViewById(R.id.fl_ad_container);
        assertTrue(waitFor(() -> ad.getChildCount() == 1));
        assertEquals("Ad 887310101", ((TextView) ad.getChildAt(0)).getText().toString());
        // Advances the main looper's clock by 3.1 seconds so the delayed hand-off from the splash
        // screen to the main screen runs.
        idle(3100);
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof StepSportsFragment);
    }

    @Test
    public void deniedPermissionsStillGoOnOnce() throws Exception {
        SplashActivity splash = launch().get();
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        assertEquals(PERMS.length, req.requestedPermissions.length);
        int[] results = new int[PERMS.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        results[0] = PackageManager.PERMISSION_GRANTED;
        // Grants only the first permission and denies the rest, then feeds the result back as the
        // system would.
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        assertTrue(waitFor(() -> !BackendServer.received("/ad/get").isEmpty()));
        // Waits a little longer and drains the looper again, so a second ad request sent late
        // would still be counted before the exactly-once assertion.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("some granted, some denied: on once", 1, BackendServer.received("/ad/get").size());
        assertNotNull(AccountManager.getInstance().getAccessToken());
        idle(3100);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void failedConfigGoesStraightToMain() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        String server = System.getProperty("quavafen.server");
        // Port 1 on loopback refuses connections, so the config request fails quickly. The finally
        // block restores the property for later tests.
        System.setProperty("quavafen.server", "http://127.0.0.1:1");
        try {
            SplashActivity splash = launch().get();
            Intent main = nextActivity();
            assertNotNull(main);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            System.setProperty("quavafen.server", server);
        }
    }

    @Test
    public void backToFrontAfterTwoSecondsReopensSplash() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears the activities that MainActivity's own setup started, so that only starts caused
        // by the trips to the background are counted.
        shadowOf(app).clearNextStartedActivities();
        main.pause().stop();
        main.restart().resume();
        // A stop and restart with no real time in between must not bring back the splash screen.
        assertFalse("within 2 s", startedSplash());
        main.pause().stop();
        // A real 2.1-second sleep crosses the two-second background threshold that the test name
        // describes.
        Thread.sleep(2100);
        main.restart().resume();
        // Peeks rather than pops, so this intent is kept for building the splash activity below,
        // because startedSplash drains the queue.
        Intent again = shadowOf(app).peekNextStartedActivity();
        assertTrue(startedSplash());
        assertFalse(SplashActivity.splashEnabled);
        shadowOf(app).grantPermissions(PERMS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
        assertTrue(waitFor(() -> ((FrameLayout) splash.findViewById(R.id.fl_ad_container)).getChildCount() == 1));
        idle(3100);
        // With MainActivity already alive, the reopened splash only finishes and starts nothing
        // new.
        assertTrue("back to the existing main screen", splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        main.pause().stop();
        Thread.sleep(2100);
        // After another long background period, coming back through LockerActivity must not open
        // the splash screen.
        Robolectric.buildActivity(LockerActivity.class).setup();
        assertFalse("lock screen", startedSplash());
    }

    @Test
    public void backInsideTheAppAfterTwoSecondsOpensNoSplash() throws Exception {
        // Hands over between two activities so that one is always started at each moment: the
        // second is resumed before the first stops, and the first resumes before the second stops.
        // The app therefore never fully leaves the foreground, even across the 2.1-second sleep.
        ActivityController<ResultActivity> first = Robolectric.buildActivity(ResultActivity.class).setup();
        first.pause();
        ActivityController<ResultActivity> second = Robolectric.buildActivity(ResultActivity.class).setup();
        first.stop();
        Thread.sleep(2100);
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        assertFalse(startedSplash());
    }

    @Test
    public void splashesGoOnWhenTheAdLoadsEmptyOrTheConfigHasNoResult() throws Throwable {
        shadowOf(app).grantPermissions(PERMS);
        // First run: the ad SDK flag makes the splash ad load empty. The finally block clears the
        // flag even when the run fails.
        TTAdNative.splashAdNull = true;
        try {
            bothSplashesGoOnToMain();
        } finally {
            TTAdNative.splashAdNull = false;
        }
        // Second run: the same checks through BackendApp.withReplies with a supplier of an empty
        // JSON object, the config-with-no-result case in the test name.
        BackendApp.withReplies(() -> "{}", this::bothSplashesGoOnToMain);
    }

    /**
     * Runs SplashActivity and SplashADActivity together and requires both to finish with exactly
     * one MainActivity start between them.
     */
    private void bothSplashesGoOnToMain() throws Exception {
        SplashActivity splash = launch().get();
        SplashADActivity ad = Robolectric.buildActivity(SplashADActivity.class).setup().get();
        assertTrue(waitFor(() -> {
            // Advances the clock on every poll, so delayed callbacks keep firing until both
            // screens finish or the poll runs out.
            idle(3100);
            return splash.isFinishing() && ad.isFinishing();
        }));
        assertEquals(1, started(MainActivity.class));
    }

    @Test
    public void splashAdTimeoutStartsMainOnce() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        TTAdNative.splashTimesOut = true;
        try {
            launch();
            // started() drains the queue on each call, so the counts are summed here. The extra
            // idle then shows that a later timeout callback adds no second MainActivity start.
            int[] mains = {0};
            assertTrue(waitFor(() -> {
                idle(3100);
                return (mains[0] += started(MainActivity.class)) > 0;
            }));
            idle(3100);
            assertEquals(1, mains[0] + started(MainActivity.class));
        } finally {
            TTAdNative.splashTimesOut = false;
        }
    }

    /**
     * Pops every started activity and counts those whose component class is c; intents without a
     * component are skipped. The queue is empty afterwards.
     */
    private int started(Class<?> c) {
        int n = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            n += i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Pops the whole started-activity queue and reports whether any entry targeted SplashActivity.
     */
    private boolean startedSplash() {
        boolean found = false;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && SplashActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /**
     * Moves the paused main looper forward by ms of virtual time and runs everything that falls
     * due; no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashAdShowsAdAndCloses() throws Exception {
        // SplashADActivity on its own obtains an access token, shows its ad, and after 3.1 seconds
        // finishes without starting any other screen.
        ActivityController<SplashADActivity> c = Robolectric.buildActivity(SplashADActivity.class).setup();
        FrameLayout ad = c.get().findViewById(R.id.fl_ad_container);
        assertTrue(waitFor(() -> ad.getChildCount() == 1));
        assertNotNull(AccountManager.getInstance().getAccessToken());
        assertFalse(c.get().isFinishing());
        idle(3100);
        assertTrue(c.get().isFinishing());
        assertNull("closes, starts nothing", shadowOf(app).getNextStartedActivity());
    }
}
