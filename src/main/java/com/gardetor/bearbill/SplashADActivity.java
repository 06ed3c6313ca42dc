/*
 * Runs a full-screen splash that shows at most one ad and then closes itself. Startup goes through
 * onCreate, then an account request when no access token is stored, then SDK init and an ad-config
 * request. A config with status 1 and an adInfo entry supplies the code id that loadSplashAd
 * requests. A 3-second handler timer, posted when the config arrives, closes the screen unless
 * onSplashAdLoad cancels it; after that, the ad's skip, countdown-end or click-and-return paths
 * close it. The adId, spaceId and showType fields come from the config and are tagged onto each ad
 * tracking event.
 */
package com.gardetor.bearbill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.storage.StatusBarUtils;
import com.gardetor.bearbill.widget.PermissionDialog;
import com.fenlara.bearsports.R;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.statistics.EventTracker;
import com.quavafen.quavafen.MainService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [闪屏界面，目前只用来做广告的展示]
 */
public class SplashADActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Platform label passed as the fourth argument of every outside_ad tracking event in this
     * class; the running_advert events pass null there instead.
     */
    public final static String AD_PLATFORM = "chuanshanjia";
    /**
     * Request code used when openAppSettings opens the system settings screen.
     */
    private static final int REQUEST_CODE_SETTINGS = 1;
    public static Boolean splashEnabled = true;

    /**
     * Set when the user clicks the ad; onResume checks it, so coming back from wherever the click
     * led closes the splash instead of showing the ad again.
     */
    private boolean adClicked;
    //开屏广告加载发生超时会调用到 onTimeout 回调，after()或postDelayed()时间建议设置为3-5s
    private Handler handler = new Handler();

    /**
     * Receives the SDK's splash view; any earlier child is removed before it is added.
     */
    private FrameLayout adContainer;

    /**
     * Created in onCreate from the shared ad manager; loadSplashAd uses it for the single splash
     * request.
     */
    private TTAdNative ttAdNative;

    /**
     * Ids from the first adInfo entry of the config. Until a config sets them they stay 0 and
     * appear as "0" in the tracking events, because each event passes them as strings.
     */
    private long adId;
    private long spaceId;
    private String showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        StatusBarUtils.initWindow(getWindow());
        // Paired with the unregister call in onDestroy.
        StatusBarUtils.register(this);

        adContainer = findViewById(R.id.fl_ad_container);

        QuavafenApplication.getInstance().addActivity(this);
        //step1:创建TTAdNative 对象
        ttAdNative = TtAdHelper.getAdManager().createAdNative(this);

        // Everything after this runs from callbacks, so onCreate returns before any ad or timer
        // exists.
        checkLoginAndLoad();
    }



    /**
     * With no stored access token an account is requested first. Success and failure both continue
     * to the ad step, so a failed account call only delays the ad request and never stops it.
     */
    private void checkLoginAndLoad(){
        if(TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())){
            AdManager.getInstance().requestAccount(new AdManager.AdCallback() {
                @Override
                public void onSuccess(JSONObject resp) {
                    initSdkAndRequestAd();
                }

                @Override
                public void onFailed(String msg) {
                    initSdkAndRequestAd();
                }
            });
        }else{
            initSdkAndRequestAd();
        }
    }

    private void initSdkAndRequestAd(){
        // The SDK is initialised before the config request on both branches of checkLoginAndLoad.
        AdManager.getInstance().initSdk();
        requestAdConfig();

    }

    private void requestAdConfig(){

        // onFailed closes the splash at once. onSuccess first arms the fallback timer and only
        // then reads the response.
        AdManager.getInstance().requestAdConfig(new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject resp) {

                // Posted before any parsing, so each dead end below (status other than 1, no data,
                // no adInfo, an empty array) still closes the screen after 3000 ms. onSplashAdLoad
                // clears this same handler when an ad arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSplash();
                    }
                }, 3000);

                JSONObject result = resp.optJSONObject("result");
                // A response with no "result" object counts as status 0, so the timer closes the
                // screen.
                int status = result != null ? result.optInt("status") : 0;
                if(status == 1){
                    JSONObject respData = resp.optJSONObject("data");
                    if(respData != null){
                        JSONArray adInfoArray = respData.optJSONArray("adInfo");
                        if(adInfoArray != null){
                            JSONObject adInfoObj = null;
                            // An empty adInfo array makes getJSONObject(0) throw. The exception is
                            // printed, adInfoObj stays null, no ad is requested, and the timer
                            // closes the screen.
                            try {
                                adInfoObj = adInfoArray.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(adInfoObj != null){
                                // Worked example:
                                // {"result":{"status":1},"data":{"adInfo":[{"adId":7,"spaceId":3,"showType":"s","codeId":"c"}]}}
                                // sets adId 7, spaceId 3 and showType "s", then calls
                                // loadSplashAd("c"). Entries after the first are ignored.
                                adId = adInfoObj.optLong("adId");
                                spaceId = adInfoObj.optLong("spaceId");
                                showType = adInfoObj.optString("showType");

                                String codeId = adInfoObj.optString("codeId");
                                loadSplashAd(codeId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                finishSplash();
            }
        });
    }


    /**
     * Builds a slot for the given code id that accepts 1080x1920 images and deep links, logs the
     * request, then loads with a 3000 ms SDK timeout. The listener decides the outcome: onTimeout
     * closes, onError only logs, and onSplashAdLoad takes over the screen.
     */
    @SuppressLint("WrongConstant")
    private void loadSplashAd(String codeId){

        //step2:创建广告请求参数AdSlot,请求广告需要传入的参数较多，详见AdSlot介绍与说明
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // Logged before the load call, so the request is counted even when the SDK later reports
        // an error or a timeout.
        EventTracker.getInstance().track(
                "view",
                "outside_ad",
                "request_ad",
                AD_PLATFORM, null, null,
                spaceId + "", adId + "", showType, null);

        //step3:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Does not close the splash. With no ad loaded, the 3-second timer from
            // requestAdConfig is still pending and closes it.
            @Override
            @MainThread
            public void onError(int code, String message) {

                //开屏广告加载失败
                EventTracker.getInstance().trackWithExtras(
                        "state",
                        "outside_ad",
                        "request_ad_failed",
                        AD_PLATFORM, null, null,
                        spaceId + "", adId + "", showType, null,
                        code + "", null, null, null, null);
            }

            // Closes the splash when the SDK's own 3000 ms load limit passes before an ad arrives.
            @Override
            @MainThread
            public void onTimeout() {
                finishSplash();
            }


            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // Cancels the fallback timer so a loaded ad can run past 3 seconds. From here,
                // closing relies on skip, time-over, click-and-return, a missing view or a null ad.
                handler.removeCallbacksAndMessages(null);
                //广告加载
                if(ad == null){
                    // A null ad comes after the timer has already been cancelled, so the splash
                    // closes here.
                    finishSplash();
                    return;
                }

                //获取SplashView
                View splashView = ad.getSplashView();
                // Without a splash view there is nothing to display, so the screen closes.
                if(splashView != null){
                    //把开屏广告容器添加到这个Activity的布局中
                    adContainer.removeAllViews();
                    adContainer.addView(splashView);
                }else{
                    finishSplash();
                }


                //设置广告互动监听回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Only records the click and sets the flag; the close happens later in
                    // onResume, once the user returns.
                    @Override
                    public void onAdClicked(View view, int type) {
                        //开屏广告点击回调
                        adClicked = true;
                        // Each click sends two events: one tagged with the platform and config
                        // ids, and one generic running_advert click.
                        EventTracker.getInstance().track(
                                "click",
                                "outside_ad",
                                "click_ad",
                                AD_PLATFORM, null, null,
                                spaceId + "", adId + "", showType, null);

                        EventTracker.getInstance().track("click", "running_advert", "click_advert", null, null, null, null, null, null, null);
                    }

                    // Each display sends a show_ad event with the config ids plus a generic
                    // running_advert view event.
                    @Override
                    public void onAdShow(View view, int type) {
                        //开屏广告展示回调
                        EventTracker.getInstance().track(
                                "view",
                                "outside_ad",
                                "show_ad",
                                AD_PLATFORM, null, null,
                                spaceId + "", adId + "", showType, null);

                        EventTracker.getInstance().track("view", "running_advert", "running_advert", null, null, null, null, null, null, null);
                    }

                    // Skip and countdown end are the normal exits once an ad is on screen; both
                    // close the splash.
                    @Override
                    public void onAdSkip() {
                        //开屏广告跳过回调
                        finishSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        //开屏广告倒计时结束回调
                        finishSplash();
                    }
                });
                // A download listener is attached only for this interaction type. Its only state
                // is the started flag, which the first active-progress callback sets.
                if(ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            if(!started) {
                                started = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });

                }
            }
        }, 3000);


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        if (splashEnabled) {


        }
        // Runs on every resume, so after an ad click the splash closes as soon as the user comes
        // back to it.
        if(adClicked){
            finishSplash();
        }
    }

    /**
     * Every exit path in this class funnels here. It only calls finish() and starts no next
     * screen.
     */
    private void finishSplash(){
        this.finish();
    }

    /**
     * Builds the start request with the action_application_create action and category_main
     * category, and sends it through the application object.
     */
    private void startMainService() {
        Intent service = new Intent(getApplication().getApplicationContext(), MainService.class);
        service.setAction("action_application_create");
        service.addCategory("category_main");
        getApplication().startService(service);
    }

    /**
     * With back disabled, the splash can only be left through its timer, the ad callbacks or
     * onResume.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The cancel button finishes this
     * activity and the confirm button opens this app's system settings page. The text is applied
     * only after show().
     */
    private void showPermissionDialog(List<String> permissions) {
        PermissionDialog dialog = new PermissionDialog(this, R.style.SetHeaderDialog, R.layout.dialog_check_permission, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        dialog.setOutsideCancelable(false);
        dialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onClick(PermissionDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.dialog_cancel:
                        finish();
                        break;
                    case R.id.dialog_sure:
                        openAppSettings();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
        dialog.setContentText("存储、定位、手机状态码是必要权限；您拒绝了部分权限，无法进入应用，\r\n是否手动开启？");
    }

    /**
     * Opens this app's system details screen under REQUEST_CODE_SETTINGS. If starting it throws,
     * the exception is printed and the splash stays as it is.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call from onCreate before the superclass teardown.
        StatusBarUtils.unregister(this);
        super.onDestroy();
    }


}
