/*
 * Drives the ad bridge of GameActivity's WebView through its "Platform" JavaScript interface and
 * through AdVideoLoader directly. A page request names either a show type, which picks a dialog
 * fragment and tag, or a chain of ad slots tried in order until one plays. Results come back three
 * ways: javascript: URLs loaded into the WebView, listener calls captured by recorder, and
 * statistics events posted to BackendServer. events, recorder and slot are shared with
 * ChuanshanjiaAdLoaderTest.
 */
package com.quavafen.ad.chuanshanjia;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;

import com.fenlara.bearsports.R;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.quavafen.ad.chuanshanjia.activity.GameActivity;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.ad.chuanshanjia.dialog.*;
import com.quavafen.backend.BackendServer;
import com.quavafen.webview.appinterface.WebAppInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdJsBridgeTest {
    private GameActivity game;
    private WebView webView;
    private WebAppInterface platform;

    @Before
    public void setUp() {
        BackendServer.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        webView = game.findViewById(R.id.web_view);
        // The interface is taken from the WebView, so calls use the same entry points that page
        // script uses.
        platform = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Platform");
    }

    /** The statistics events the backend received, as "action platform showType", sorted. */
    static List<String> events() {
        List<String> list = new ArrayList<>();
        for (BackendServer.Received r : BackendServer.received("/statistics/event")) {
            JSONObject e = r.json();
            list.add(e.optString("action") + " " + e.optString("platform") + " " + e.optString("showType"));
        }
        // Sorting makes comparisons independent of the order in which async reports arrive.
        Collections.sort(list);
        return list;
    }

    /** A listener of the given interface that logs each call as "name(args)". */
    static <T> T recorder(Class<T> type, List<String> log) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Views log as "view" because their default text differs per instance; a call without
            // arguments logs just its name.
            log.add(m.getName() + (a == null ? "" : Arrays.stream(a).map(x -> x instanceof View ? "view" : String.valueOf(x))
                    .collect(Collectors.joining(",", "(", ")"))));
            // Returning null suits void methods only; for a primitive return type the proxy would
            // throw NullPointerException.
            return null;
        }));
    }

    static AdInfoBean slot(String showType, String codeId) {
        AdInfoBean bean = new AdInfoBean();
        bean.setShowType(showType);
        bean.setCodeId(codeId);
        // The come id is fixed to MANIS; ChuanshanjiaAdLoaderTest shows that a slot with another
        // come id loads nothing.
        bean.setComeId("MANIS");
        return bean;
    }

    private void ask(String id, String showType, String slot, String taskCode) throws Exception {
        platform.showAdDialog(new JSONObject().put("id", id).put("showType", showType).put("slot", slot)
                .put("taskCode", taskCode).toString());
    }

    @Test
    public void videoDialogFromPagePlaysRewardAndTellsPage() throws Exception {
        FragmentManager fm = game.getSupportFragmentManager();
        // Each case gives the slot, the task code and the message the page must receive. With a
        // slot and GUESS_IDIOM_EXTRA it is refreshPlate; with both empty it is continuewheel.
        String[][] cases = {{"s1", "GUESS_IDIOM_EXTRA", "refreshPlate"}, {"", "", "continuewheel"}};
        for (String[] c : cases) {
            ask("105", "VIDEO_AD", c[0], c[1]);
            await(() -> fm.findFragmentByTag("VIDEO_AD") != null);
            assertTrue(fm.findFragmentByTag("VIDEO_AD") instanceof VideoAdDialogFragment);
            fm.findFragmentByTag("VIDEO_AD").getView().findViewById(R.id.tv_confirm).performClick();
            await(() -> fm.findFragmentByTag("VIDEO_AD") == null);
            // Confirming the dialog plays the reward, then reports to the page by loading a
            // handleMessage call.
            assertEquals("javascript:handleMessage(\"" + c[2] + "\")", shadowOf(webView).getLastLoadedUrl());
        }
        // The page's id reaches the backend as the adCode of the ad request.
        assertTrue(BackendServer.received("/ad/get").get(0).body.contains("\"adCode\":\"105\""));
    }

    @Test
    public void showTypePicksDialog() throws Exception {
        // Each case maps a show type to the dialog class and the tag it is added under; DEFAULT3
        // is the one whose tag is lower case.
        Object[][] cases = {{"AD_GIFT", GiftAdDialogFragment.class, "AD_GIFT"},
                {"IMAGE_AD", ImageTextAdDialogFragment.class, "IMAGE_AD"},
                {"REGISTER", SignDialogFragment.class, "REGISTER"},
                {"DEFAULT2_WRONG", NewSignDialogFragment.class, "DEFAULT2_WRONG"},
                {"DEFAULT3", DefaultDialogFragment.class, "default3"}};
        FragmentManager fm = game.getSupportFragmentManager();
        for (Object[] c : cases) {
            ask("103", (String) c[0], "s", "T");
            await(() -> fm.findFragmentByTag((String) c[2]) != null);
            assertEquals(c[1], fm.findFragmentByTag((String) c[2]).getClass());
        }
        int shown = fm.getFragments().size();
        ask("103", "UNKNOWN", "s", "T");
        ask("103", "", "s", "T");
        platform.showAdDialog("not json");
        // The wait expects the five earlier ad requests plus those for the unknown and empty
        // types, 5 + 2 = 7.
        await(() -> BackendServer.received("/ad/get").size() == cases.length + 2);
        // After idling, the fragment count must be unchanged, so none of the three bad requests
        // added a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, fm.getFragments().size());
    }

    @Test
    public void bonusAdsFallThroughToTongwanThenCallWatchCallback() throws Exception {
        // Both chuanshanjia slots have blank code ids and fail, so the chain falls to the tongwan
        // slot, which plays; the page's watchCallback is then called with null.
        platform.showBonusAds("{\"watchCallback\":\"onWatched\",\"adBonusItem\":["
                + "{\"showType\":\"REWARD_VIDEO\",\"codeId\":\" \"},{\"showType\":\"FULL_SCREEN_VIDEO\",\"codeId\":\" \"},"
                + "{\"showType\":\"TOPONE_REWARD_VIDEO\",\"codeId\":\"to1\"}]}");
        await(() -> "javascript:onWatched(null)".equals(shadowOf(webView).getLastLoadedUrl()));
        // Seven events: a request for each of the three slots, a failure for each blank one, and
        // show and finish for the tongwan video.
        await(() -> events().size() == 7);
        assertEquals(Arrays.asList("finish_ad tongwan TOPONE_REWARD_VIDEO", "request_ad chuanshanjia FULL_SCREEN_VIDEO",
                "request_ad chuanshanjia REWARD_VIDEO", "request_ad tongwan TOPONE_REWARD_VIDEO",
                "request_ad_failed chuanshanjia FULL_SCREEN_VIDEO", "request_ad_failed chuanshanjia REWARD_VIDEO",
                "show_ad tongwan TOPONE_REWARD_VIDEO"), events());
    }

    @Test
    public void videoChainInOrderReportsAllFailedOrHandsOutUnshownAd() throws Exception {
        List<String> log = new ArrayList<>();
        AdVideoLoader.AdVideoListener listener = recorder(AdVideoLoader.AdVideoListener.class, log);
        // Blank code ids fail each slot in turn with error 40004 and the slot's index, before a
        // single onAllFailed.
        AdVideoLoader.create(game).loadAds(Arrays.asList(slot("REWARD_VIDEO", " "), slot("FULL_SCREEN_VIDEO", " ")), true, listener);
        await(() -> log.contains("onAllFailed"));
        assertEquals(Arrays.asList("onAdStart(chuanshanjia,0)", "onAdError(chuanshanjia,0,40004)", "onAdStart(chuanshanjia,1)",
                "onAdError(chuanshanjia,1,40004)", "onAllFailed"), log);
        log.clear();
        // With false as the second argument, the loaded ad is handed out through onAdReady rather
        // than shown; after a further wait and idle, nothing else is logged.
        AdVideoLoader.create(game).loadAds(Arrays.asList(slot("FULL_SCREEN_VIDEO", "945310502")), false, listener);
        await(() -> log.size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, log.size());
        // The ad appears by its default toString, hence the prefix match.
        assertTrue(log.get(1).startsWith("onAdReady(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd@"));
    }

    @Test
    public void skipOfOneVideoIsNotReportedForTheNextOne() throws Exception {
        List<String> log = new ArrayList<>();
        AdVideoLoader loader = AdVideoLoader.create(game);
        // skipNext makes the next full-screen video end by skip, which onAdClose reports as true.
        TTFullScreenVideoAd.skipNext = true;
        loader.loadAds(Arrays.asList(slot("FULL_SCREEN_VIDEO", "945310502")), true, recorder(AdVideoLoader.AdVideoListener.class, log));
        await(() -> log.contains("onAdClose(chuanshanjia,0,true)"));
        log.clear();
        // The same loader plays again with null slots, and its close must report false, so the
        // skip is not carried over to this video.
        loader.loadAds(null, true, recorder(AdVideoLoader.AdVideoListener.class, log));
        await(() -> log.contains("onVideoComplete"));
        assertEquals("onAdClose(chuanshanjia,0,false)", log.get(log.size() - 1));
    }
}
