/*
 * Drives WechatAuthManager's login flow under Robolectric. startAuth launches WXEntryActivity,
 * WechatTestSupport captures the request sent to WeChat and feeds a SendAuth response back into
 * that activity, and the test's AuthCallback records each outcome. Each test checks which callback
 * fires and that the entry activity finishes. With WeChat absent, it also checks that the static
 * request and listener held by WXEntryActivity are cleared.
 */
package com.gardetor.bearbill.wechat;

import static com.fenlara.bearsports.wxapi.WechatTestSupport.answer;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.installWechat;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.sentToWechat;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.startedEntry;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.fenlara.bearsports.R;
import com.fenlara.bearsports.wxapi.WXEntryActivity;
import com.gardetor.bearbill.ResultActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatAuthManagerTest {
    private Application app;
    private Activity host;
    /**
     * Outcomes in arrival order, as "code <code>" or "failure", so a duplicated or missing
     * callback changes the list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installWechat(true);
        host = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // Clearing the activities started during setup leaves only the auth flow's launches for
        // startedEntry and getNextStartedActivity to find.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Starts a flow on the current singleton and returns that instance, so a test can compare it
     * with the one getInstance gives after the flow ends.
     */
    private WechatAuthManager startAuth() {
        WechatAuthManager manager = WechatAuthManager.getInstance();
        manager.startAuth(host, new WechatAuthManager.AuthCallback() {
            @Override
            public void onWechatAuthSuccess(String code) {
                results.add("code " + code);
            }

            @Override
            public void onWechatAuthFailure() {
                results.add("failure");
            }
        });
        return manager;
    }

    private static SendAuth.Resp resp(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        return resp;
    }

    @Test
    public void authRequestGoesToWechatAndItsCodeReachesTheCallbackOnce() {
        startAuth();
        ActivityController<WXEntryActivity> entry = startedEntry();
        // Rebuilding the request from what reached WeChat exposes its scope and the state that the
        // answer must echo.
        SendAuth.Req req = new SendAuth.Req(sentToWechat());
        assertEquals("snsapi_userinfo", req.scope);
        // An OK answer that echoes the request's state yields the code exactly once, and the entry
        // activity closes.
        answer(entry, resp(BaseResp.ErrCode.ERR_OK, "c0de", req.state));
        assertEquals(List.of("code c0de"), results);
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void answerWithoutTheRequestsStateFails() {
        startAuth();
        ActivityController<WXEntryActivity> entry = startedEntry();
        String sent = new SendAuth.Req(sentToWechat()).state;
        // The answer's state differs from the one sent, so even an OK answer with a code must end
        // as failure.
        answer(entry, resp(BaseResp.ErrCode.ERR_OK, "f0rged", "none"));
        assertNotEquals("none", sent);
        assertEquals(List.of("failure"), results);
    }

    @Test
    public void cancelDenialAndOtherErrorsGiveFailureAndEndTheFlow() {
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM};
        for (int code : codes) {
            WechatAuthManager manager = startAuth();
            ActivityController<WXEntryActivity> entry = startedEntry();
            sentToWechat();
            // Each error answer must end the flow: the entry finishes and getInstance then returns
            // a new manager.
            answer(entry, resp(code, "ignored", null));
            assertTrue(entry.get().isFinishing());
            assertNotSame("a new flow starts afresh", manager, WechatAuthManager.getInstance());
        }
        assertEquals(List.of("failure", "failure", "failure"), results);
    }

    @Test
    public void withoutWechatItSaysSoAndCloses() {
        installWechat(false);
        startAuth();
        ActivityController<WXEntryActivity> entry = startedEntry();
        assertEquals(app.getString(R.string.passport_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());
        assertNull("nothing sent to WeChat", shadowOf(app).getNextStartedActivity());
        // Destroying the entry activity must drop its static pendingRequest and responseListener,
        // so nothing from this flow reaches the next one.
        entry.destroy();
        assertNull(WXEntryActivity.pendingRequest);
        assertNull(WXEntryActivity.responseListener);
        assertTrue(results.isEmpty());
    }
}
