/*
 * Requests an iPinyou native ad through the app backend and reports its win notices and clicks.
 * requestBid builds the bid body with IpinyouBidCodec, sends it inside the base params on the
 * inherited requestQueue, and decodes the reply into an IpinyouAd for a BidListener. trackAd and
 * trackClick then send the ad's notice or click URLs as GET requests on a separate trackQueue; the
 * click path also opens the landing page. All access goes through the lazily created singleton.
 */
package com.quavafen.ad.ipinyou;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * iPinyou广告管理器
 *
 */
public class IpinyouAdManager extends BaseNetController {

    public static final String TAG = "IpinyouAdManager";

    /**
     * 请求Bid的URL
     */
    public static final String BID_URL = "http://dsptest.ipinyou.com/7500/czwy/bid";

    public static final boolean DEBUG = false;

    /**
     * Macro placeholders replaced by replaceWinningPrice, paired by index with the replacement
     * array built there.
     */
    private static final String[] WINNING_PRICE_MACROS = new String[]{"%%WINNING_PRICE%%"};

    private static IpinyouAdManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IpinyouAdManager getInstance() {
        if (instance == null) {
            instance = new IpinyouAdManager();
        }
        return instance;
    }

    /**
     * Set once in the constructor. When it is null, trackUrl skips sending.
     */
    private RequestQueue trackQueue;

    /**
     * Win notices and click reports go through the queue from RequestQueueFactory, not through
     * requestQueue, which carries the bid request.
     */
    private IpinyouAdManager() {
        trackQueue = RequestQueueFactory.getRequestQueue(context);
    }

    /**
     * Bid
     *
     * @param slotCode     广告位代码
     * @param bidListener  结果listener
     */
    public void requestBid(String slotCode, final BidListener bidListener) {
        // Without requestQueue nothing is sent and the listener is never called, so callers get
        // neither success nor failure.
        if (requestQueue == null) {
            return;
        }

        // slotCode and the first two AdConfig.PARAMS entries go into the bid body, so PARAMS must
        // hold at least two entries.
        JSONObject bidRequest = IpinyouBidCodec.buildBidRequest(context, slotCode, AdConfig.PARAMS[0], AdConfig.PARAMS[1]);

        JSONObject baseParams = createBaseParams();
        try {
            // The bid request travels as a JSON string inside the adbody field, not as a nested
            // object.
            baseParams.put("adbody", bidRequest.toString());
            // Sent to the backend path /common?funid=15, built by the inherited buildPathUrl.
            JsonNetRequest request = new JsonNetRequest(buildPathUrl("/common?funid=15"), buildRequestParams(baseParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Logger.json(jsonObject.toString());
                            // A null result from parseBidResponse is reported as a failure instead
                            // of being passed on.
                            IpinyouAd ad = IpinyouBidCodec.parseBidResponse(jsonObject);
                            if (bidListener != null) {
                                if (ad != null) {
                                    bidListener.onBidSuccess(ad);
                                } else {
                                    bidListener.onBidFailed("parse ipinyou native ad error");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.debug(volleyError);
                            if (bidListener != null) {
                                bidListener.onBidFailed(volleyError.toString());
                            }
                        }
                    });
            // 2000 ms timeout, one retry and a backoff multiplier of 0, so at most two attempts of
            // 2 s each.
            requestQueue.add(request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 0)));
        } catch (JSONException e) {
            // A JSON error while building the params is only logged, and the listener gets no
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * 上报IpinyouAd
     */
    public void trackAd(IpinyouAd ipinyouAd) {
        // A null ad is ignored. Otherwise getWinNoticeUrls must be non-null, because
        // replaceWinningPrice iterates it.
        if (ipinyouAd != null) {
            // 上报胜出价格接口，替换宏
            trackUrls(replaceWinningPrice(ipinyouAd.getWinNoticeUrls(), ipinyouAd.getWinningPrice()));
        }
    }

    /**
     * 上报url列表
     */
    public void trackUrls(ArrayList<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                trackUrl(url);
            }
        }
    }

    /**
     * 替换宏中的胜出价
     */
    @NonNull
    public ArrayList<String> replaceWinningPrice(ArrayList<String> winNoticeUrls, int winningPrice) {
        // Builds a new list, leaving the ad's own URL list unchanged. Example: a URL ending in
        // price=%%WINNING_PRICE%% with winningPrice 150 becomes one ending in price=150.
        ArrayList<String> result = new ArrayList<>();
        for (String url : winNoticeUrls) {
            result.add(TextUtils.replace(url, WINNING_PRICE_MACROS, new String[]{String.valueOf(winningPrice)}).toString());
        }
        return result;
    }

    /**
     * 上报url
     */
    public void trackUrl(final String url) {
        Logger.debug(url);
        // The URL is logged before this check, so even a skipped report leaves a trace in the log.
        if (trackQueue == null) {
            return;
        }
        // Responses and errors are only logged; the caller gets no result.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(volleyError);
            }
        });
        // 30000 ms timeout and 2 retries with no backoff growth, so each URL gets up to three 30 s
        // attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 0));
        trackQueue.add(request);
    }

    /**
     * 点击追踪
     */
    public void trackClick(IpinyouAd ipinyouAd) {
        // Click URLs are queued before the landing page opens. A null ad does neither.
        if (ipinyouAd != null) {
            // 上报点击接口
            trackUrls(ipinyouAd.getClickUrls());
            // 打开广告外链
            AppUtils.openAdTarget(context, ipinyouAd.getLandingUrl(), ipinyouAd.getAdId());
        }
    }

    @Override
    protected String getServiceName() {
        // Service name this controller supplies to its base class.
        return "utils_service";
    }
}
