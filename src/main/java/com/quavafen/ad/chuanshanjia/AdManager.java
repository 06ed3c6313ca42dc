/*
 * Each request builds the shared params from createBaseParams, adds its own keys, and hands path
 * and params to post. post queues a JsonNetRequest on the inherited Volley requestQueue. A network
 * error reaches onFailed as the VolleyError's text, and a null callback drops the reply. Some
 * calls act on the reply before passing it on: preload stores the channel-blocked flag,
 * requestAccount saves the account, and the web-bridge loadAdConfig turns the reply into a string.
 */
package com.quavafen.ad.chuanshanjia;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.storage.UserPrefs;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backend client of the account, ad, switch and wechat paths in {@link ApiPaths} (service
 * "cash-app"). Every reply reaches the callback whole ({result:{status}, data:{...}}) on the
 * main thread; only bindWechat sends a refused reply to onFailed.
 */
public class AdManager extends BaseNetController {

    /**
     * 开屏广告位
     */
    public static final String SPLASH_AD_CODE = "101";

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one instance.
     */
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 每天激活上报
     */
    public void init() {
        // With a null callback, the reply and any error of the daily activation report are
        // dropped.
        post(ApiPaths.ACTIVATE_EVERY, createBaseParams(), null);
    }

    /**
     * 预取渠道屏蔽开关 (data.isBlocked)
     */
    public void preload() {
        post(ApiPaths.CHANNEL_BLOCKED_SWITCH, createBaseParams(), new AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A reply without data leaves the stored flag unchanged. data without isBlocked
                // stores false, the optBoolean default.
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    UserPrefs.setChannelBlocked(data.optBoolean("isBlocked"));
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    public void initSdk() {
        TtAdHelper.initAdSdk(context);
    }

    /**
     * 激活：data.accountId and data.accessToken are kept by AccountManager.
     */
    public void requestAccount(final AdCallback callback) {
        post(ApiPaths.ACTIVATE, createBaseParams(), new AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                JSONObject data = response.optJSONObject("data");
                // The account is saved only when status is 1 and data is present. optString yields
                // "" for a missing key, so a reply lacking accessToken saves an empty token.
                if (result != null && result.optInt("status") == 1 && data != null) {
                    AccountManager.getInstance().saveAccount(data.optString("accountId"), data.optString("accessToken"));
                }
                // The caller gets the reply whatever its status, so it must check result.status
                // itself.
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public void requestAdConfig(AdCallback callback) {
        // The splash slot, code "101", is requested with no slot key.
        loadAdConfig(SPLASH_AD_CODE, callback);
    }

    /**
     * 获取广告位配置：data.adInfo[], data.uuId, data.taskCode
     */
    public void loadAdConfig(String adCode, AdCallback callback) {
        requestAd(adCode, null, callback);
    }

    /**
     * The same call for the web bridge: the reply goes on as a JSON string.
     */
    public void loadAdConfig(String adCode, String slot, final AdLoadCallback callback) {
        // Same request as the two-argument overload plus the slot. Errors pass on as the same
        // text.
        requestAd(adCode, slot, new AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response.toString());
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    private void requestAd(String adCode, String slot, AdCallback callback) {
        JSONObject params = createBaseParams();
        try {
            params.put("adCode", adCode);
            // putOpt skips a null slot, so the overloads without a slot send no slot key.
            params.putOpt("slot", slot);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request still goes out with the params already
            // set.
            e.printStackTrace();
        }
        post(ApiPaths.AD_GET, params, callback);
    }

    /**
     * 收益回调：the reward of bonus id was received
     */
    public void bonusCallback(String id, AdCallback callback) {
        JSONObject params = createBaseParams();
        try {
            // With a null id, put removes the key, so the request is sent without one.
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiPaths.BONUS_CALLBACK, params, callback);
    }

    /**
     * 锁屏开关：data.isOpen
     */
    public void requestLockState(AdCallback callback) {
        post(ApiPaths.SCREEN_LOCK_SWITCH, createBaseParams(), callback);
    }

    /**
     * 微信绑定查询：data.hasBind
     */
    public void checkWechatBind(AdCallback callback) {
        post(ApiPaths.WECHAT, createBaseParams(), callback);
    }

    /**
     * 微信绑定：a reply whose result.status is not 1 (a refused bind) goes to onFailed.
     */
    public void bindWechat(String code, final AdCallback callback) {
        post(ApiPaths.WECHAT_BINDING, withCode(code), new AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // Only status 1 counts as bound. A missing result is treated as refused.
                if (result != null && result.optInt("status") == 1) {
                    callback.onSuccess(response);
                } else {
                    // The failure text is the result object as JSON, or "null" when the reply has
                    // no result.
                    callback.onFailed(String.valueOf(result));
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public void wechatLogin(String code, AdCallback callback) {
        post(ApiPaths.WECHAT_LOGIN, withCode(code), callback);
    }

    /**
     * Shared by bindWechat and wechatLogin: the base params plus the authorization code.
     */
    private JSONObject withCode(String code) {
        JSONObject params = createBaseParams();
        try {
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void post(String path, JSONObject params, final AdCallback callback) {
        // The full URL and the request body come from the inherited buildPathUrl and
        // buildRequestParams.
        requestQueue.add(new JsonNetRequest(buildPathUrl(path), buildRequestParams(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Callers such as init pass null, so both listeners check before calling.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onFailed(String.valueOf(error));
                        }
                    }
                }));
    }

    public interface AdCallback {
        void onSuccess(JSONObject response);

        void onFailed(String msg);
    }

    public interface AdLoadCallback {
        void onSuccess(String adJson);

        void onFailure(String errorMsg);
    }
}
