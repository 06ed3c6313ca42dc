/*
 * Tests how launch JSON of the form {"launch": type, "launchParams": {...}} is routed. Covered are
 * the activity, browser, store, toast and dialog types, callback reporting, and a cold start that
 * goes through the splash and main screens. The test screen's list and the strategy chain's
 * ordering are also checked. Each test builds a fresh TestActivity to launch from, and clears the
 * started activities so that route returns only the launch it caused.
 */
package com.quavafen.jump;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlara.bearsports.R;
import com.gardetor.bearbill.MainActivity;
import com.gardetor.bearbill.SplashActivity;
import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.ad.chuanshanjia.activity.AdWebActivity;
import com.quavafen.ad.chuanshanjia.activity.GameActivity;
import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.backend.BackendServer;
import com.quavafen.jump.LaunchConstants.LaunchType;
import com.quavafen.jump.strategy.AbstractIntentStrategy;
import com.quavafen.jump.strategy.StoreStrategy;
import com.quavafen.jump.strategy.ToastStrategy;
import com.today.step.lib.TodayStepService;
import com.vest.ui.dialog.WechatLoginDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchRouterTest {
    private Application app;
    private TestActivity activity;
    private String server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        // Resets the shared static flag, which other tests may have changed, so each test starts
        // with the app marked as in the foreground.
        QuavafenApplication.sAppInBackground = false;
        // Base URL of the fake backend; page and callback URLs are built on it.
        server = System.getProperty("quavafen.server");
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Reads params as key and value pairs. For example, json("t","a","1") gives
     * {"launch":"t","launchParams":{"a":"1"}}. An odd count throws on the last key.
     */
    static String json(String type, String... params) throws Exception {
        JSONObject p = new JSONObject();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        return new JSONObject().put("launch", type).put("launchParams", p).toString();
    }

    /**
     * Returns null when the type starts no activity, such as a toast, a dialog or an unknown type.
     */
    private Intent route(String type, String... params) throws Exception {
        LaunchRouter.launchDirect(activity, json(type, params));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchDirectStartsTheScreenOfEachType() throws Exception {
        Intent web = route(LaunchType.VC_WEBVIEW, "htmlUrl", server + "/page/web");
        assertEquals(GameCommentWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The screen is assigned to AdWebActivity, so the web-view screen is expected to extend
        // it, and it must load the htmlUrl into its web view.
        AdWebActivity screen = Robolectric.buildActivity(GameCommentWebViewActivity.class, web).setup().get();
        assertEquals(server + "/page/web", shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(GameActivity.class.getName(), route(LaunchType.GAME_WEBVIEW, "htmlUrl", "x").getComponent().getClassName());
        // The browser type must give a plain ACTION_VIEW intent for the URL.
        Intent browser = route(LaunchType.OTHER_BROWSER, "htmlUrl", "http://example.org/x");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/x", browser.getDataString());
        // The store type must build a market details URI from the package name.
        Intent store = route(LaunchType.VC_STORE, "packageName", "com.example.app");
        assertEquals("market://details?id=com.example.app", store.getDataString());
        assertEquals(SplashActivity.class.getName(), route(LaunchType.VC_NATIVE, "className", SplashActivity.class.getName())
                .getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), route(LaunchType.MAIN_TAB, "code", "BONUS_CENTER").getComponent().getClassName());
        route(LaunchType.VC_TOAST, "text", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The dialog is added through the fragment manager, so the looper is idled before the
        // lookup by the empty tag.
        route(LaunchType.VC_DIALOG_WECHATLOGIN, "title", "login");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("") instanceof WechatLoginDialog);
        // An unknown type must start nothing, even with a valid URL.
        assertNull(route("launch_unknown", "htmlUrl", server + "/page/none"));
    }

    @Test
    public void callbackUrlIsPostedOnceOnlyWhenATypeMatched() throws Exception {
        String cb = server + "/callback/c1";
        LaunchRouter.launchDirect(activity, new JSONObject(json(LaunchType.VC_WEBVIEW, "htmlUrl", "about:blank"))
                .put("callback_url", cb).toString());
        // The callback for a matched type must be posted exactly once.
        await(() -> BackendServer.received("/callback/c1").size() == 1);
        LaunchRouter.launchDirect(activity, new JSONObject(json("launch_unknown")).put("callback_url", server + "/callback/c2").toString());
        // The wait and the idle give an unwanted callback time to arrive, so the empty check below
        // means something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackendServer.received("/callback/c2").isEmpty());
        assertEquals(1, BackendServer.received("/callback/c1").size());
    }

    @Test
    public void launchWithAppNotRunningGoesThroughSplashToMainWhichRoutesIt() throws Exception {
        // Grants these permissions up front so the splash screen's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        String launch = new JSONObject(json(LaunchType.VC_WEBVIEW, "htmlUrl", server + "/page/pushed"))
                .put("callback_url", server + "/callback/push").toString();
        // Registers the step service's binder so that binding to TodayStepService connects under
        // Robolectric.
        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), steps.onBind(null));
        // Launching from the application context must go through the splash screen first.
        LaunchRouter.launch(app, launch);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // Advances the looper 200 ms at a time until the splash screen starts its next activity.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Setting up MainActivity with the splash intent must route the pending launch and pass
        // the URL as EXTRA_URL.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(GameCommentWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server + "/page/pushed", web.getStringExtra(GameCommentWebViewActivity.EXTRA_URL));

        // With the main screen already up, a new launch again goes through MainActivity, and
        // newIntent routes it to the game screen.
        LaunchRouter.launch(app, json(LaunchType.GAME_WEBVIEW, "htmlUrl", server + "/page/again"));
        main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        mainScreen.newIntent(main);
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the wait, the callback from the first launch must still have been posted only
        // once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BackendServer.received("/callback/push").size());
    }

    @Test
    public void testScreenListsServiceItemsAndATapRoutesIt() throws Exception {
        ListView list = activity.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // The list must hold 16 entries, and row 1 is the web-view type.
        assertEquals(16, list.getAdapter().getCount());
        TextView row = (TextView) list.getChildAt(1);
        assertEquals(LaunchType.VC_WEBVIEW, row.getText().toString());
        row.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(GameCommentWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Tapping that row routes it with about:blank as the page.
        assertEquals("about:blank", web.getStringExtra(GameCommentWebViewActivity.EXTRA_URL));
    }

    @Test
    public void chainAsksInOrderAndStopsAtTheFirstMatch() throws Exception {
        AbstractIntentStrategy chain = new ToastStrategy();
        // The chained calls build the chain toast, then store, then toast.
        chain.setNextStrategy(new StoreStrategy()).setNextStrategy(new ToastStrategy());
        assertTrue(chain.createIntent(app, json(LaunchType.VC_TOAST, "text", "once")) != null);
        // One toast means the first strategy matched and stopped the chain before the second toast
        // strategy.
        assertEquals(1, ShadowToast.shownToastCount());
        // A store launch passes the first toast strategy and is handled further down the chain.
        assertEquals("market://details?id=p", chain.createIntent(app, json(LaunchType.VC_STORE, "packageName", "p")).getDataString());
        // A type that no strategy handles, text that is not JSON, and a launch without
        // launchParams must each give null.
        assertNull(chain.createIntent(app, json(LaunchType.VC_WEBVIEW, "htmlUrl", "x")));
        assertNull(chain.createIntent(app, "not json"));
        assertNull(chain.createIntent(app, new JSONObject().put("launch", LaunchType.VC_STORE).toString()));
        // A toast with a duration of 7 must give null and show no toast, so the count stays at 1.
        assertNull(chain.createIntent(app, new JSONObject(json(LaunchType.VC_TOAST, "text", "t")).put("launchParams",
                new JSONObject().put("text", "t").put("duration", 7)).toString()));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
