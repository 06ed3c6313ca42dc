/*
 * Fetches the splash screen ad from the backend and hands the first parsed Advertisement to a
 * SplashAdListener, or a failure message when none is usable. The reply passes through
 * AdResponseParser and then pickFirstAd inside the Volley callback. Access is through a lazily
 * created singleton.
 */
package com.quavafen.ad.xmiles;

import com.common.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.utils.AppUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class SplashAdManager extends BaseNetController {

    private static SplashAdManager instance;

    public static synchronized SplashAdManager getInstance (){
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    private SplashAdManager() {

    }

    /**
     * 请求开屏广告
     */
    public void requestSplashAd(final SplashAdListener splashAdListener) {
        // The inherited requestQueue is used directly, so it must be non-null when this runs.
        JSONObject baseParams = createBaseParams();
        JsonNetRequest request = new JsonNetRequest(buildPathUrl("/advertisement/splash-screen"), buildRequestParams(baseParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.json(jsonObject.toString());
                        // A reply without an advertisements array, or whose first entry is not an
                        // object, ends in onAdFailed.
                        AdResponse adResponse = AdResponseParser.parseAdResponse(jsonObject);
                        Advertisement advertisement = pickFirstAd(adResponse);
                        if (splashAdListener != null) {
                            if (advertisement != null) {
                                splashAdListener.onAdLoaded(advertisement);
                            } else {
                                splashAdListener.onAdFailed("parse acme ad error");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.debug(volleyError);
                        if (splashAdListener != null) {
                            splashAdListener.onAdFailed(volleyError.toString());
                        }
                    }
                });
        // Same policy as the bid request: 2000 ms timeout and one retry, so at most two attempts.
        requestQueue.add(request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 0)));
    }

    private Advertisement pickFirstAd(AdResponse adResponse) {
        // With no context or no parsed response, this yields null, which the caller reports as a
        // failure.
        if (context == null || adResponse == null) {
            return null;
        }
        // Records the app's own package name on each pick, before checking whether any ad exists.
        AppUtils.recordPackageName(context, context.getPackageName());
        if (adResponse.getAdvertisements() != null) {
            Iterator<Advertisement> iterator = adResponse.getAdvertisements().iterator();
            // Only the first element is taken. If parseAd produced null for it, null is returned
            // and the caller reports a failure.
            if (iterator.hasNext()) {
                return iterator.next();
            }
        }
        return null;
    }

    private boolean shouldDisplay(int distributionChannelCode, Advertisement advertisement) {
        return false;
    }

    @Override
    protected String getServiceName() {
        // Service name this controller supplies to its base class.
        return "loan-app";
    }
}
