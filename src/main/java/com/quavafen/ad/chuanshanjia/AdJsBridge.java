/*
 * Connects a web page to native ad dialogs and to batch ad playback. showAdDialog parses the
 * page's JSON request and asks AdManager for the ad config. On success it hands the config to
 * showDialogByType, which picks a dialog class from showType and a fragment manager from the
 * runtime type of the host object. showBonusAds turns a JSON array into AdInfoBean items, plays
 * them through AdVideoLoader, reports each ad event to EventTracker, and calls the page's named
 * callback when the video completes. Every message back to the page goes through callJs inside
 * runOnMainThread, so the WebView is only touched on the main thread.
 */
package com.quavafen.ad.chuanshanjia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.gardetor.bearbill.fragment.GameWithAdWebFragment;
import com.gardetor.bearbill.fragment.WebFragment;
import com.quavafen.ad.chuanshanjia.activity.GameActivity;
import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.ad.chuanshanjia.activity.GuessActivity;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.ad.chuanshanjia.dialog.DefaultDialogFragment;
import com.quavafen.ad.chuanshanjia.dialog.GiftAdDialogFragment;
import com.quavafen.ad.chuanshanjia.dialog.ImageTextAdDialogFragment;
import com.quavafen.ad.chuanshanjia.dialog.NewGuideDialogFragment;
import com.quavafen.ad.chuanshanjia.dialog.NewSignDialogFragment;
import com.quavafen.ad.chuanshanjia.dialog.SignDialogFragment;
import com.quavafen.ad.chuanshanjia.dialog.VideoAdDialogFragment;
import com.quavafen.statistics.EventTracker;
import com.quavafen.webview.util.JsCallBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsBridge {
    private AdCallback listener;

    /**
     * 展示广告弹框
     */
    public static void showAdDialog(final Object target, final WebView webView, String paramsJson) {

        // Null and empty input both return here, before any parsing, because TextUtils.isEmpty
        // treats them the same.
        if (TextUtils.isEmpty(paramsJson)) {
            return;
        }
        JSONObject jsonObject = null;
        // A parse failure is only logged. jsonObject stays null and the check below ends the call,
        // so malformed JSON gets no reply to the page.
        try {
            jsonObject = new JSONObject(paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;

        }

        // optString gives an empty string, not null, for a missing key, so id, showType, slot and
        // taskCode are never null downstream. An absent slot later selects the "continuewheel"
        // message instead of "refresh".
        String id = jsonObject.optString("id");
        final String showType = jsonObject.optString("showType");
        final String slot = jsonObject.optString("slot");
        final String taskCode = jsonObject.optString("taskCode");

        // The dialog is built only after the config load reports success. target and webView are
        // captured by the callback and used as they are when it fires. On failure no dialog is
        // shown and the page is not told.
        AdManager.getInstance().loadAdConfig(id, slot, new AdManager.AdLoadCallback() {
            @Override
            public void onSuccess(String adJson) {
                showDialogByType(showType, adJson, id, taskCode, slot, target, webView);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Branch order matters: each chain tests the specific hosts first and the broad
     * AppCompatActivity or Fragment case last, so a target that matches several tests takes the
     * first branch. In the three ad cases, a target that matches no test shows nothing, and so
     * does an unknown showType.
     */
    private static void showDialogByType(String showType, String adJson, final String id, final String taskCode, final String slot, Object target, final WebView webView) {
        // This covers a showType missing from the page's JSON. It also keeps a null out of the
        // String switch below, which would throw on null.
        if (TextUtils.isEmpty(showType)) {
            return;
        }
        switch (showType) {
            case "VIDEO_AD":
                // Web-page hosts get the two-argument dialog with no finish listener, so this path
                // sends no message back to the page from here. getFragmentManager returns null for
                // a fragment not attached to a host, hence the check.
                if (target instanceof WebFragment) {
                    VideoAdDialogFragment videoAdDialogFragment = VideoAdDialogFragment.newInstance(adJson, id);
                    FragmentManager fragmentManager = ((WebFragment) target).getFragmentManager();
                    if (fragmentManager != null) {
                        videoAdDialogFragment.show(fragmentManager, showType);
                    }
                } else if (target instanceof GameActivity ||
                        target instanceof GuessActivity ||
                        target instanceof GameCommentWebViewActivity ||
                        target instanceof GameWithAdWebFragment) {
                    // Game-style hosts pass taskCode and slot into the dialog and attach a
                    // listener that tells the page when the ad finishes.
                    VideoAdDialogFragment videoAdDialogFragment = VideoAdDialogFragment.newInstance(adJson, id, taskCode, slot);
                    videoAdDialogFragment.setOnAdFinishListener(new VideoAdDialogFragment.OnAdFinishListener() {
                        @Override
                        public void onAdFinish() {
                            // Routing through runOnMainThread keeps the WebView call on the main
                            // thread, whichever thread the listener fires on. Android requires
                            // WebView methods to run on the thread that owns the view.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView != null) {
                                        // Example: slot "" sends "continuewheel", and slot "s1"
                                        // sends "refresh". With taskCode "GUESS_IDIOM_EXTRA", a
                                        // "refreshPlate" message follows either one, so the page
                                        // can get two calls in that order.
                                        if (TextUtils.isEmpty(slot)) {
                                            callJs(webView, "javascript:handleMessage()", "continuewheel");
                                        } else
                                            callJs(webView, "javascript:handleMessage()", "refresh");

                                        //成语挑战需要单独通知H5刷新页面
                                        if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                            callJs(webView, "javascript:handleMessage()", "refreshPlate");
                                        }
                                    }
                                }
                            });
                        }
                    });

                    // GameWithAdWebFragment is a fragment, so it uses its own fragment manager.
                    // The other three hosts are cast to AppCompatActivity to reach the support
                    // manager.
                    if (target instanceof GameWithAdWebFragment) {
                        videoAdDialogFragment.show(((Fragment) target).getFragmentManager(), showType);
                    } else {
                        videoAdDialogFragment.show(((AppCompatActivity) target).getSupportFragmentManager(), showType);
                    }

                } else if (target instanceof NewGuideDialogFragment) {
                    //新手引导
                    VideoAdDialogFragment videoAdDialogFragment = VideoAdDialogFragment.newInstance(adJson, id);
                    // The child fragment manager nests the ad dialog under the guide dialog, so
                    // the ad dialog is tied to the guide's lifecycle rather than to the
                    // activity's.
                    videoAdDialogFragment.show(((NewGuideDialogFragment) target).getChildFragmentManager(), showType);
                } else if (target instanceof AppCompatActivity) {
                    // Any other AppCompatActivity is the last fallback. A plain Activity or a null
                    // target matches no branch and shows no video dialog.
                    VideoAdDialogFragment videoAdDialogFragment = VideoAdDialogFragment.newInstance(adJson, id);
                    FragmentManager fragmentManager = ((AppCompatActivity) target).getSupportFragmentManager();
                    if (fragmentManager != null) {
                        videoAdDialogFragment.show(fragmentManager, showType);
                    }
                }
                break;
            // Same host dispatch as VIDEO_AD, using GiftAdDialogFragment and the same dialog tag
            // rule (the tag is showType).
            case "AD_GIFT":
                if (target instanceof WebFragment) {
                    GiftAdDialogFragment giftAdDialogFragment = GiftAdDialogFragment.newInstance(adJson, id);
                    FragmentManager fragmentManager = ((WebFragment) target).getFragmentManager();
                    if (fragmentManager != null) {
                        giftAdDialogFragment.show(fragmentManager, showType);
                    }
                } else if (target instanceof GameActivity ||
                        target instanceof GuessActivity ||
                        target instanceof GameCommentWebViewActivity ||
                        target instanceof GameWithAdWebFragment) {

                    GiftAdDialogFragment giftAdDialogFragment = GiftAdDialogFragment.newInstance(adJson, id, taskCode, slot);
                    // The gift dialog takes the video dialog's listener type, so all three ad
                    // kinds report completion through one interface and send the same page
                    // messages.
                    giftAdDialogFragment.setOnAdFinishListener(new VideoAdDialogFragment.OnAdFinishListener() {
                        @Override
                        public void onAdFinish() {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same message rule as the video case: "continuewheel" or
                                    // "refresh" by slot, then "refreshPlate" for the idiom task.
                                    if (webView != null) {
                                        if (TextUtils.isEmpty(slot)) {
                                            callJs(webView, "javascript:handleMessage()", "continuewheel");
                                        } else
                                            callJs(webView, "javascript:handleMessage()", "refresh");

                                        //成语挑战需要单独通知H5刷新页面
                                        if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                            callJs(webView, "javascript:handleMessage()", "refreshPlate");
                                        }
                                    }
                                }
                            });
                        }
                    });

                    if (target instanceof GameWithAdWebFragment) {
                        giftAdDialogFragment.show(((Fragment) target).getFragmentManager(), showType);
                    } else {
                        giftAdDialogFragment.show(((AppCompatActivity) target).getSupportFragmentManager(), showType);
                    }

                } else if (target instanceof NewGuideDialogFragment) {
                    //新手引导
                    GiftAdDialogFragment giftAdDialogFragment = GiftAdDialogFragment.newInstance(adJson, id);
                    giftAdDialogFragment.show(((NewGuideDialogFragment) target).getChildFragmentManager(), showType);
                } else if (target instanceof AppCompatActivity) {
                    GiftAdDialogFragment giftAdDialogFragment = GiftAdDialogFragment.newInstance(adJson, id);
                    giftAdDialogFragment.show(((AppCompatActivity) target).getSupportFragmentManager(), showType);
                }
                break;

            case "IMAGE_AD":
                //图文广告
                if (target instanceof WebFragment) {
                    // Same host dispatch again for image-and-text ads. The WebFragment and
                    // AppCompatActivity fallbacks check for a null manager before showing.
                    ImageTextAdDialogFragment imageTextAdDialogFragment = ImageTextAdDialogFragment.newInstance(adJson, id);
                    FragmentManager fragmentManager = ((WebFragment) target).getFragmentManager();
                    if (fragmentManager != null) {
                        imageTextAdDialogFragment.show(fragmentManager, showType);
                    }
                } else if (target instanceof GameActivity ||
                        target instanceof GuessActivity  ||
                        target instanceof GameCommentWebViewActivity ||
                        target instanceof GameWithAdWebFragment) {

                    ImageTextAdDialogFragment imageTextAdDialogFragment = ImageTextAdDialogFragment.newInstance(adJson, id, taskCode, slot);
                    imageTextAdDialogFragment.setOnAdFinishListener(new VideoAdDialogFragment.OnAdFinishListener() {

                        @Override
                        public void onAdFinish() {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null webView skips all three messages, but the dialog has
                                    // still been shown and finished.
                                    if (webView != null) {
                                        if (TextUtils.isEmpty(slot)) {
                                            callJs(webView, "javascript:handleMessage()", "continuewheel");
                                        } else
                                            callJs(webView, "javascript:handleMessage()", "refresh");

                                        //成语挑战需要单独通知H5刷新页面
                                        if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                            callJs(webView, "javascript:handleMessage()", "refreshPlate");
                                        }
                                    }
                                }
                            });

                        }
                    });
                    if (target instanceof GameWithAdWebFragment) {
                        imageTextAdDialogFragment.show(((Fragment) target).getFragmentManager(), showType);
                    } else {
                        imageTextAdDialogFragment.show(((AppCompatActivity) target).getSupportFragmentManager(), showType);
                    }
                } else if (target instanceof NewGuideDialogFragment) {
                    //新手引导
                    ImageTextAdDialogFragment imageTextAdDialogFragment = ImageTextAdDialogFragment.newInstance(adJson, id);
                    imageTextAdDialogFragment.show(((NewGuideDialogFragment) target).getChildFragmentManager(), showType);
                } else if (target instanceof AppCompatActivity) {
                    ImageTextAdDialogFragment imageTextAdDialogFragment = ImageTextAdDialogFragment.newInstance(adJson, id);
                    FragmentManager fragmentManager = ((AppCompatActivity) target).getSupportFragmentManager();
                    if (fragmentManager != null) {
                        imageTextAdDialogFragment.show(fragmentManager, showType);
                    }
                }

                break;
            // Four showType values share one dialog class. showType is passed into the dialog and
            // also used as its fragment tag.
            case "REGISTER":
            case "ANSWER_WRONG":
            case "DEFAULT_URL":
            case "DEFAULT":
                // Unlike the ad cases, both fragment hosts are handled together here. No finish
                // listener is attached for any host, so these dialogs never message the page from
                // this class.
                if (target instanceof WebFragment || target instanceof GameWithAdWebFragment) {
                    SignDialogFragment signDialogFragment = SignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    FragmentManager fragmentManager = ((Fragment) target).getFragmentManager();
                    if (fragmentManager != null) {
                        signDialogFragment.show(fragmentManager, showType);
                    }
                } else if (target instanceof GameActivity ||
                        target instanceof GuessActivity  || target instanceof GameCommentWebViewActivity) {

                    // The three game hosts are cast to AppCompatActivity for the support manager.
                    // They get the same five arguments as every other host in this group.
                    SignDialogFragment game = SignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    game.show(((AppCompatActivity) target).getSupportFragmentManager(), showType);

                } else if (target instanceof NewGuideDialogFragment) {
                    //新手引导
                    SignDialogFragment guide = SignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    guide.show(((NewGuideDialogFragment) target).getChildFragmentManager(), showType);
                } else {
                    // The fallback needs target to be null or an AppCompatActivity. A null target
                    // yields a null manager, and nothing is shown.
                    SignDialogFragment signDialogFragment = SignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    FragmentManager fragmentManager = target != null ? ((AppCompatActivity) target).getSupportFragmentManager() : null;
                    if (fragmentManager != null) {
                        signDialogFragment.show(fragmentManager, showType);
                    }
                }
                break;

            // Same dispatch as the group above, using NewSignDialogFragment. showType again
            // doubles as the tag.
            case "DEFAULT2":
            case "DEFAULT2_REGISTER":
            case "DEFAULT2_WRONG":
                if (target instanceof WebFragment || target instanceof GameWithAdWebFragment) {
                    NewSignDialogFragment newSignDialogFragment = NewSignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    FragmentManager fragmentManager = ((Fragment) target).getFragmentManager();
                    if (fragmentManager != null) {
                        newSignDialogFragment.show(fragmentManager, showType);
                    }
                } else if (target instanceof GameActivity ||
                        target instanceof GuessActivity || target instanceof GameCommentWebViewActivity) {

                    NewSignDialogFragment game = NewSignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    game.show(((AppCompatActivity) target).getSupportFragmentManager(), showType);

                } else if (target instanceof NewGuideDialogFragment) {
                    //新手引导
                    NewSignDialogFragment guide = NewSignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    guide.show(((NewGuideDialogFragment) target).getChildFragmentManager(), showType);
                } else {
                    NewSignDialogFragment newSignDialogFragment = NewSignDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                    FragmentManager fragmentManager = target != null ? ((AppCompatActivity) target).getSupportFragmentManager() : null;
                    if (fragmentManager != null) {
                        newSignDialogFragment.show(fragmentManager, showType);
                    }
                }
                break;

            case "DEFAULT3":

                // The dialog is built before the host is examined, and the split is only Fragment
                // versus activity, with the fixed tag "default3" in place of showType. The target
                // must be a Fragment or an AppCompatActivity.
                DefaultDialogFragment defaultDialogFragment = DefaultDialogFragment.newInstance(adJson, id, showType, taskCode, slot);
                if (target instanceof Fragment) {
                    FragmentManager fragmentManager = ((Fragment) target).getFragmentManager();
                    defaultDialogFragment.show(fragmentManager, "default3");

                } else {
                    FragmentManager fragmentManager = ((AppCompatActivity) target).getSupportFragmentManager();
                    defaultDialogFragment.show(fragmentManager, "default3");
                }

                break;
            default:
                break;
        }
    }

    /**
     * h5批量获取广告数据
     */
    public static void showBonusAds(final Activity activity, String paramsJs, final WebView webView) {
        // AdVideoLoader is created from this activity, so a null activity returns at once.
        if (activity == null) {
            return;
        }
        // Whitespace-only input counts as empty here, unlike in showAdDialog, which checks only
        // for null or empty.
        if (paramsJs == null || TextUtils.isEmpty(paramsJs.trim())) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramsJs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // A missing watchCallback becomes an empty string. callJs ignores blank actions, so the
        // page then gets no completion call.
        String watchCallback = jsonObject.optString("watchCallback");
        JSONArray jsonArray = jsonObject.optJSONArray("adBonusItem");
        // Without an adBonusItem array, nothing loads and no callback ever fires.
        if (jsonArray != null) {
            final List<AdInfoBean> beans = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AdInfoBean adInfoBean = new AdInfoBean();
                try {
                    // An element that is not a JSON object throws here and is skipped, so beans
                    // can be shorter than the array. Example: items [obj, 5, obj] give two beans,
                    // and index 1 in beans is the third array element. The adIndex values in the
                    // callbacks are looked up in beans, not in the array.
                    JSONObject adJsonObject = jsonArray.getJSONObject(i);
                    adInfoBean.setShowType(adJsonObject.optString("showType"));
                    adInfoBean.setCodeId(adJsonObject.optString("codeId"));
                    // A missing adId or spaceId defaults to 0, which the tracking calls send as
                    // the string "0".
                    adInfoBean.setAdId(adJsonObject.optLong("adId"));
                    adInfoBean.setSpaceId(adJsonObject.optInt("spaceId"));
                    adInfoBean.setTaskCode(adJsonObject.optString("taskCode"));
                    adInfoBean.setUuId(adJsonObject.optString("uuId"));
                    beans.add(adInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The loader receives the whole list at once. Its callbacks report platform and index,
            // and each tracking call below reads the matching bean for task code, uuId, ids and
            // show type.
            AdVideoLoader.create(activity).loadAds(beans, true, new AdVideoLoader.AdVideoListener() {
                @Override
                public void onVideoComplete() {
                    // watchCallback is used as the whole action, with a null argument, so the page
                    // decides the callback's name.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                callJs(webView, watchCallback, null);
                            }
                        }
                    });
                }

                @Override
                public void onAdError(String platform, int adIndex, String errorMessage) {
                    AdInfoBean adInfoBean = beans.get(adIndex);
                    if (adInfoBean != null) {
                        // This is the only event sent through trackWithExtras, because it carries
                        // the failure message. The other callbacks use the shorter track call.
                        EventTracker.getInstance().trackWithExtras("state", "outside_ad", "request_ad_failed",
                                platform, adInfoBean.getTaskCode(),
                                adInfoBean.getUuId(), "" + adInfoBean.getSpaceId(),
                                "" + adInfoBean.getAdId(), adInfoBean.getShowType(), null, errorMessage, null, null, null, null);
                    }
                }

                @Override
                public void onAdStart(String platform, int adIndex) {
                    AdInfoBean adInfoBean = beans.get(adIndex);
                    if (adInfoBean != null) {
                        // Every track call uses one argument layout: category, area, event,
                        // platform, task code, uuId, space id and ad id as strings, show type, and
                        // a trailing null. Example: spaceId 12 and adId 345 are sent as "12" and
                        // "345".
                        EventTracker.getInstance().track("view", "outside_ad", "request_ad",
                                platform, adInfoBean.getTaskCode(),
                                adInfoBean.getUuId(), "" + adInfoBean.getSpaceId(),
                                "" + adInfoBean.getAdId(), adInfoBean.getShowType(), null);
                    }
                }

                @Override
                public void onAdShow(String platform, int adIndex) {
                    AdInfoBean adInfoBean = beans.get(adIndex);
                    if (adInfoBean != null) {
                        // A show is logged under "view", the same category as the request above.
                        // Only the event name "show_ad" separates the two.
                        EventTracker.getInstance().track("view", "outside_ad", "show_ad",
                                platform, adInfoBean.getTaskCode(),
                                adInfoBean.getUuId(), "" + adInfoBean.getSpaceId(),
                                "" + adInfoBean.getAdId(), adInfoBean.getShowType(), null);
                    }
                }

                @Override
                public void onAdClick(String platform, int adIndex) {
                    AdInfoBean adInfoBean = beans.get(adIndex);
                    if (adInfoBean != null) {
                        // Clicks and closes both use the "click" category and differ only by event
                        // name.
                        EventTracker.getInstance().track("click", "outside_ad", "click_ad",
                                platform, adInfoBean.getTaskCode(),
                                adInfoBean.getUuId(), "" + adInfoBean.getSpaceId(),
                                "" + adInfoBean.getAdId(), adInfoBean.getShowType(), null);
                    }
                }

                @Override
                public void onAdClose(String platform, int adIndex, boolean isSkipped) {
                    AdInfoBean adInfoBean = beans.get(adIndex);
                    if (adInfoBean != null) {
                        // A close is logged as finish_ad whether or not the ad was skipped,
                        // because isSkipped is not sent.
                        EventTracker.getInstance().track("click", "outside_ad", "finish_ad",
                                platform, adInfoBean.getTaskCode(),
                                adInfoBean.getUuId(), "" + adInfoBean.getSpaceId(),
                                "" + adInfoBean.getAdId(), adInfoBean.getShowType(), null);
                    }
                }

                // The skip, all-failed and ready callbacks are ignored, so the page hears only
                // about completion.
                @Override
                public void onSkipped(int index) {

                }

                @Override
                public void onAllFailed() {

                }

                @Override
                public void onAdReady(Object ad) {

                }
            });
        }
    }


    /**
     * Passes the action to JsCallBuilder with arg as its only argument and loads the resulting
     * string into the WebView. A null, empty or whitespace-only action, or a null webView, makes
     * the call a no-op. arg is always wrapped in a one-element array, even when it is null.
     */
    private static void callJs(WebView webView, String action, Object arg) {
        if (action == null || TextUtils.isEmpty(action.trim()) || webView == null) {
            return;
        }
        webView.loadUrl(JsCallBuilder.build(action, new Object[]{arg}));
    }

    /**
     * On the main thread the work runs inline and finishes before this method returns. From any
     * other thread it is posted to the main looper and runs later, so callers must not expect it
     * to have run. A null runnable is ignored.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }


    public interface AdCallback {
        void onComplete();

        void onCancel();
    }
}
