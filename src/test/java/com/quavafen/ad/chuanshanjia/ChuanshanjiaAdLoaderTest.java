/*
 * Tests two classes. ChuanshanjiaAdLoader loads native ads for a list of slots and renders the
 * first that loads into a container, in one of several styles. ChuanshanjiaAdBinder wires an ad's
 * click views and download events to a listener. Loaded ads carry titles such as "Ad 945310302
 * #1". Listener calls are captured with AdJsBridgeTest's recorder and statistics events with its
 * events helper, against a BackendServer reset before each test.
 */
package com.quavafen.ad.chuanshanjia;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static com.quavafen.ad.chuanshanjia.AdJsBridgeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenlara.bearsports.R;
import com.gardetor.bearbill.ResultActivity;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ChuanshanjiaAdLoaderTest {
    private ResultActivity activity;
    /**
     * Shared by every load and binding in a test, and cleared where a test needs a fresh sequence.
     */
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.reset();
        activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
    }

    private FrameLayout load(int style, AdInfoBean... slots) {
        FrameLayout container = new FrameLayout(activity);
        ChuanshanjiaAdLoader loader = ChuanshanjiaAdLoader.create(activity);
        // These reward values show on the video card as "+30" and a running total of 30 + 20 = 50
        // worth 0.50.
        loader.setRewardInfo(false, true, 30, 20, "0.50");
        loader.loadAds(Arrays.asList(slots), style, container, recorder(ChuanshanjiaAdLoader.AdEventCallback.class, log));
        return container;
    }

    private static String text(View card, int id) {
        // Returns null when the card lacks the view, so the caller can try another field.
        return card.findViewById(id) == null ? null : ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void rendersEachStyleIntoItsContainer() throws Exception {
        for (String type : new String[]{"INFORMATION_STEAM", "NATIVE_BANNER"}) {
            // The loop covers every style from STYLE_BANNER_IMG to STYLE_NATIVE_WHEEL_ALT, so
            // those constants must bound a contiguous range.
            for (int style = ChuanshanjiaAdLoader.STYLE_BANNER_IMG; style <= ChuanshanjiaAdLoader.STYLE_NATIVE_WHEEL_ALT; style++) {
                FrameLayout container = load(style, slot(type, "945310302"));
                await(() -> container.getChildCount() == 1);
                View card = container.getChildAt(0);
                String title = text(card, R.id.tv_ad_title);
                // Some styles show the title in tv_ad_title and others only a description in
                // tv_native_ad_desc; either must carry the first ad's text.
                assertEquals(type + " " + style, "Ad 945310302 #1", title != null ? title : text(card, R.id.tv_native_ad_desc));
                if (style == ChuanshanjiaAdLoader.STYLE_VIDEO) {
                    assertEquals("累计豆豆50≈0.50元", text(card, R.id.tv_title));
                    assertEquals("+30豆豆", text(card, R.id.tv_doudou));
                }
            }
        }
        log.clear();
        FrameLayout gift = load(ChuanshanjiaAdLoader.STYLE_GIFT, slot("INFORMATION_STEAM", "945310302"));
        // The gift card logs its shown and reward-view events first; the click then adds
        // onAdClicked.
        await(() -> log.size() == 2);
        gift.getChildAt(0).findViewById(R.id.iv_get_actiong).performClick();
        assertEquals(Arrays.asList("onAdShown", "onRewardViewShown(view)", "onAdClicked"), log);
    }

    @Test
    public void failedSlotFallsToNextAndOnlyOwnSlotsLoad() throws Exception {
        // The first two slots have empty code ids and fail, each reporting request_ad_failed, so
        // the third one renders.
        FrameLayout container = load(ChuanshanjiaAdLoader.STYLE_DETAIL, slot("INFORMATION_STEAM", ""),
                slot("NATIVE_BANNER", ""), slot("INFORMATION_STEAM", "945310301"));
        await(() -> container.getChildCount() == 1);
        assertEquals("Ad 945310301 #1", text(container.getChildAt(0), R.id.tv_ad_title));
        await(() -> events().contains("request_ad_failed chuanshanjia NATIVE_BANNER")
                && events().contains("request_ad_failed chuanshanjia INFORMATION_STEAM"));

        AdInfoBean other = slot("INFORMATION_STEAM", "945310301");
        other.setComeId("OTHER");
        // None of these may render: one has a foreign come id, one an empty code id, and one is a
        // REWARD_VIDEO slot, which this loader does not render.
        List<FrameLayout> empty = Arrays.asList(load(ChuanshanjiaAdLoader.STYLE_DETAIL, other),
                load(ChuanshanjiaAdLoader.STYLE_DETAIL, slot("INFORMATION_STEAM", "")),
                load(ChuanshanjiaAdLoader.STYLE_DETAIL, slot("REWARD_VIDEO", "945310301")));
        // A short real wait plus an idle gives any late load the chance to show before the
        // containers are checked as empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (FrameLayout c : empty) {
            assertEquals(0, c.getChildCount());
        }
    }

    @Test
    public void binderForwardsClicksShowAndDownload() throws Exception {
        List<TTNativeAd> ads = new ArrayList<>();
        // Two native ads are loaded straight from the SDK, so the binder can be tested apart from
        // the loader.
        TtAdHelper.getAdManager().createAdNative(activity).loadNativeAd(new AdSlot.Builder().setCodeId("945310301").setAdCount(2).build(),
                new TTAdNative.NativeAdListener() {
                    public void onError(int code, String message) { }
                    public void onNativeAdLoad(List<TTNativeAd> loaded) { ads.addAll(loaded); }
                });
        await(() -> ads.size() == 2);
        ChuanshanjiaAdBinder.AdEventListener listener = recorder(ChuanshanjiaAdBinder.AdEventListener.class, log);
        View plain = new View(activity);
        View creative = new View(activity);
        AdInfoBean info = slot("NATIVE_BANNER", "945310301");
        // plain is registered as the ordinary click view and creative as the creative one; only
        // creative is clicked here.
        ChuanshanjiaAdBinder.bindNativeAd(info, ads.get(1), new FrameLayout(activity), Arrays.asList(plain), Arrays.asList(creative), listener);
        creative.performClick();
        // The creative click logs onClick, then the show, download progress of 0 and then 500 out
        // of 1000, the finish and the install.
        await(() -> log.size() == 6);
        assertEquals(Arrays.asList("onClick", "onAdShow2", "onDownloadActive2(1000,0,Ad_945310301.apk,Ad 945310301)",
                "onDownloadActive2(1000,500,Ad_945310301.apk,Ad 945310301)", "onDownloadFinished2(1000,Ad_945310301.apk,Ad 945310301)",
                "onInstalled2(Ad_945310301.apk,Ad 945310301)"), log);
        log.clear();
        // After a download listener is bound, clicking the plain view posts three statistics
        // events: to_download, finish_download and finish_install.
        ChuanshanjiaAdBinder.bindDownloadListener(info, ads.get(1), listener);
        plain.performClick();
        await(() -> events().size() == 3);
        assertEquals(Arrays.asList("finish_download chuanshanjia NATIVE_BANNER", "finish_install chuanshanjia NATIVE_BANNER",
                "to_download chuanshanjia NATIVE_BANNER"), events());
        // This pass logs five calls, one fewer than the creative click did.
        assertEquals(5, log.size());
    }
}
