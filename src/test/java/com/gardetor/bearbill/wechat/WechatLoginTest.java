/*
 * Runs the WeChat login and binding flows against BackendServer. activate obtains an account
 * token. check asks WechatLoginHelper to verify the binding and returns the login dialog if one
 * appears. loginAs taps the dialog's button and answers the WeChat request with a code. Assertions
 * read the bodies the backend received for /user/wechat/binding, /user/wechat/login and
 * /statistics/event. setUp resets the backend and the saved account, so every test starts signed
 * out with WeChat installed.
 */
package com.gardetor.bearbill.wechat;

import static com.fenlara.bearsports.wxapi.WechatTestSupport.answer;
import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.installWechat;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.sentToWechat;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.startedEntry;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.fenlara.bearsports.R;
import com.fenlara.bearsports.wxapi.WXEntryActivity;
import com.gardetor.bearbill.ResultActivity;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.backend.BackendServer;
import com.quavafen.jump.LaunchRouter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vest.ui.dialog.WechatLoginDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    private AppCompatActivity host;

    @Before
    public void setUp() {
        BackendServer.reset();
        AccountManager.getInstance().saveAccount(null, null);
        installWechat(true);
        host = Robolectric.buildActivity(ResultActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Requests an account with a callback that ignores the reply, then waits until AccountManager
     * holds an access token; the first check in the binding test fails without one.
     */
    private static void activate() throws Exception {
        AdManager.getInstance().requestAccount(new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        await(() -> AccountManager.getInstance().getAccessToken() != null);
    }

    /**
     * Alternates ten 50 ms main-looper advances with 50 ms real sleeps, about half a second in
     * all. This lets background replies and the fragment transactions they post both finish. It
     * then returns the dialog added under the empty tag, or null when none appeared.
     */
    private WechatLoginDialog dialog() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return (WechatLoginDialog) host.getSupportFragmentManager().findFragmentByTag("");
    }

    private WechatLoginDialog check() throws Exception {
        // Counting checks first lets the wait below see this call's own request instead of an
        // earlier one.
        int asked = checks();
        WechatLoginHelper.getInstance().checkWechatBinding(host);
        await(() -> checks() > asked);
        return dialog();
    }

    private static int checks() {
        // Only paths ending in /user/wechat count, so binding or login requests under the same
        // prefix would not be taken for checks.
        return (int) BackendServer.received("/user/wechat").stream().filter(r -> r.path.endsWith("/user/wechat")).count();
    }

    private static void loginAs(WechatLoginDialog dialog, String code) {
        dialog.getView().findViewById(R.id.btn_wechat_login).performClick();
        ActivityController<WXEntryActivity> entry = startedEntry();
        SendAuth.Req req = new SendAuth.Req(sentToWechat());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // Echoing the request's state lets the answer be accepted as this login's reply.
        resp.state = req.state;
        answer(entry, resp);
    }

    @Test
    public void unboundAccountIsAskedToLoginAndItsCodeIsBound() throws Exception {
        assertNull("no account: the backend fails the check", check());
        activate();
        WechatLoginDialog dialog = check();
        loginAs(dialog, "c0de");
        await(() -> !BackendServer.received("/user/wechat/binding").isEmpty());
        assertEquals("c0de", BackendServer.received("/user/wechat/binding").get(0).json().optString("code"));
        // A successful bind dismisses the dialog, and the next check finds the account bound.
        assertFalse(dialog.isAdded());
        assertNull("bound now: no dialog", check());
        // The successful bind must be tracked as exactly one join_authorization event.
        await(() -> authorizations() == 1);

        // A fresh account logs in with the same code; its second binding request must not add an
        // authorization event.
        AccountManager.getInstance().saveAccount(null, null);
        activate();
        loginAs(check(), "c0de");
        await(() -> BackendServer.received("/user/wechat/binding").size() == 2);
        // The sleeps around an idle give any late event report time to reach the backend before
        // the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals("a refused bind tracks nothing", 1, authorizations());
    }

    private static long authorizations() {
        return BackendServer.received("/statistics/event").stream()
                .filter(r -> "join_authorization".equals(r.json().optString("page"))).count();
    }

    @Test
    public void routedLoginDialogLogsInThroughTheBackend() throws Exception {
        activate();
        LaunchRouter.launchDirect(host, "{\"launch\":\"launch_vc_dialog_wechatLogin\",\"launchParams\":{}}");
        // Routing the dialog launch still starts an activity, but with no component, and the
        // dialog appears on the host.
        assertNull("the chain stops with an empty intent", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        loginAs(dialog(), "l0gin");
        await(() -> !BackendServer.received("/user/wechat/login").isEmpty());
        assertEquals("l0gin", BackendServer.received("/user/wechat/login").get(0).json().optString("code"));
    }
}
