/*
 * Acts as the launch screen: it asks for runtime permissions, makes sure an account exists, and
 * initialises the ad, account and push modules. It then shows at most one splash ad before opening
 * MainActivity. Control runs onCreate, checkPermissions on API 23 and up, checkLoginAndInit,
 * initAppServices and requestAdConfig, and each later step starts from a callback. The ad flow
 * leaves through goToMain, reached from a 3-second timer, the SDK timeout, the ad's skip or
 * countdown end, or a return after an ad click. goToMain also forwards a notification action to
 * MainActivity and handles a relaunch while MainActivity is already alive.
 */
package com.gardetor.bearbill;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.storage.StatusBarUtils;
import com.gardetor.bearbill.widget.PermissionDialog;
import com.fenlara.bearsports.R;
import com.quavafen.account.init.AccountInit;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.push.PushDataManager;
import com.quavafen.push.init.PushChannelInit;
import com.quavafen.push.init.PushInit;
import com.quavafen.push.init.PushStatInit;
import com.quavafen.push.init.PushTokenInit;
import com.quavafen.quavafen.MainService;
import com.quavafen.statistics.EventTracker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [闪屏界面]
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "SplashActivity";
    /**
     * Platform label passed as the fourth argument of every outside_ad tracking event in this
     * class; the running_advert events pass null there instead.
     */
    public final static String AD_PLATFORM = "chuanshanjia";
    /**
     * Request code for the settings screen; onActivityResult matches it to run the permission
     * check again.
     */
    private static final int REQUEST_CODE_SETTINGS = 1;
    public static Boolean splashEnabled = true;
    /**
     * Key of the intent extra that goToMain reads; a non-empty value is passed to MainActivity as
     * its launch JSON.
     */
    public static String EXTRA_NOTIFY_ACTION = "EXTRA_NOTIFY_ACTION_SPLASH";

    /**
     * Set when the user clicks the ad; onResume checks it, so coming back from the click's target
     * moves on to MainActivity.
     */
    private boolean adClicked;
    //开屏广告加载发生超时会调用到 onTimeout 回调，after()或postDelayed()时间建议设置为3-5s
    private Handler handler = new Handler();

    /**
     * Receives the SDK's splash view; any earlier child is removed before it is added.
     */
    private FrameLayout adContainer;

    private FrameLayout bottomLayout;
    /**
     * Made visible in onAdShow, so it appears only once an ad has actually been displayed.
     */
    private ImageView adLogo;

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
        // When an existing task is brought to the front, this new splash instance closes at once.
        // The return skips all setup below, including permissions, service init and the ad flow.
        if((getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }


        StatusBarUtils.initWindow(getWindow());
        // Paired with the unregister call in onDestroy.
        StatusBarUtils.register(this);

        adContainer = findViewById(R.id.fl_ad_container);
        bottomLayout = findViewById(R.id.fl_bottom);
        adLogo = findViewById(R.id.iv_ad_logo);

        bottomLayout.setOnClickListener(this);

        // Adds this screen to the application's activity list; onDestroy removes it again.
        QuavafenApplication.getInstance().addActivity(this);
        //step1:创建TTAdNative 对象
        ttAdNative = TtAdHelper.getAdManager().createAdNative(this);

        // Runtime permissions apply from API 23 (M); older versions go straight to the account
        // step without a prompt.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else{
            checkLoginAndInit();
        }
    }

    private void checkPermissions(){
        // The prompt appears only when at least one of the five permissions is missing; if all are
        // held, startup continues at once.
        if (!XXPermissions.isHasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            XXPermissions.with(this).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> permissions, boolean allGranted) {
                    // Continues from here only when every requested permission was granted.
                    // noPermission below also continues, so a denial does not stop startup.
                    if(allGranted){
                        checkLoginAndInit();
                    }
                }

                @Override
                public void noPermission(List<String> permissions, boolean neverAskAgain) {
                    checkLoginAndInit();
                }
            });
        } else{
            checkLoginAndInit();
        }
    }

    /**
     * With no stored access token an account is requested first. Success and failure both lead to
     * initAppServices, so a failed account call only delays startup.
     */
    private void checkLoginAndInit(){
        if(TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())){
            AdManager.getInstance().requestAccount(new AdManager.AdCallback() {
                @Override
                public void onSuccess(JSONObject resp) {
                    initAppServices();
                }

                @Override
                public void onFailed(String msg) {
                    initAppServices();
                }
            });
        }else{
            initAppServices();
        }
    }

    /**
     * Initialises the modules in a fixed order, each with the application context: ad SDK,
     * MainService, account, push base, channel, token, stats, then the push data manager. The push
     * data manager gets init() before start(). The app_running event is tracked before the ad
     * config is requested, so it is sent whether or not an ad follows.
     */
    private void initAppServices(){
        AdManager.getInstance().initSdk();

        startMainService();
        // 初始化账户sdk
        AccountInit.init(getApplication().getApplicationContext());

        // 初始化推送基础模块
        PushInit.init(getApplication().getApplicationContext());
        // 初始化渠道
        PushChannelInit.init(getApplication().getApplicationContext());
        // 初始化token模块
        PushTokenInit.init(getApplication().getApplicationContext());
        // 初始化统计推送
        PushStatInit.init(getApplication().getApplicationContext());
        // 初始化推送数据模块
        PushDataManager manager = PushDataManager.getInstance(getApplication().getApplicationContext());
        manager.init();
        manager.start();

        EventTracker.getInstance().track("state", "app_running", "app_running", null, null, null, null, null, null, null);

        requestAdConfig();
    }

    private void requestAdConfig(){

        // onFailed goes to MainActivity at once. onSuccess first arms the fallback timer and only
        // then reads the response.
        AdManager.getInstance().requestAdConfig(new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject resp) {

                // Posted before any parsing, so each dead end below (status other than 1, no data,
                // no adInfo, an empty array) still moves on after 3000 ms. onSplashAdLoad clears
                // this same handler when an ad arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                }, 3000);

                JSONObject result = resp.optJSONObject("result");
                // A missing "result" counts as status 0: no ad loads, and the timer handles the exit.
                int status = result != null ? result.optInt("status") : 0;
                if(status == 1){
                    JSONObject respData = resp.optJSONObject("data");
                    if(respData != null){
                        JSONArray adInfoArray = respData.optJSONArray("adInfo");
                        if(adInfoArray != null){
                            JSONObject adInfoObj = null;
                            // An empty adInfo array makes getJSONObject(0) throw. The exception is
                            // printed, adInfoObj stays null, no ad is requested, and the timer
                            // moves on.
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
                goToMain();
            }
        });
    }


    /**
     * Builds a slot for the given code id that accepts 1080x1920 images and deep links, logs the
     * request, then loads with a 3000 ms SDK timeout. The listener decides the outcome: onTimeout
     * moves on, onError only logs, and onSplashAdLoad takes over the screen.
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
            // Does not leave the splash. With no ad loaded, the 3-second timer from
            // requestAdConfig is still pending and calls goToMain.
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

            // Moves on when the SDK's own 3000 ms load limit passes before an ad arrives; the
            // isFinishing check in goToMain absorbs a later call from the timer.
            @Override
            @MainThread
            public void onTimeout() {
                goToMain();
            }


            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // Cancels the fallback navigation. After this, leaving the splash depends on the
                // ad callbacks, click-and-return, a missing view or a null ad.
                handler.removeCallbacksAndMessages(null);
                //广告加载
                if(ad == null){
                    // A null ad comes after the timer is gone, so it goes on from here.
                    goToMain();
                    return;
                }

                //获取SplashView
                View splashView = ad.getSplashView();
                // Without a splash view there is nothing to display, so the app moves on to
                // MainActivity.
                if(splashView != null){
                    //把开屏广告容器添加到这个Activity的布局中
                    adContainer.removeAllViews();
                    adContainer.addView(splashView);
                }else{
                    goToMain();
                }


                //设置广告互动监听回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Only records the click and sets the flag; navigation happens later in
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

                    // Shows the ad logo, then sends a show_ad event with the config ids plus a
                    // generic running_advert view event.
                    @Override
                    public void onAdShow(View view, int type) {
                        //显示广告logo
                        adLogo.setVisibility(View.VISIBLE);
                        //开屏广告展示回调
                        EventTracker.getInstance().track(
                                "view",
                                "outside_ad",
                                "show_ad",
                                AD_PLATFORM, null, null,
                                spaceId + "", adId + "", showType, null);

                        EventTracker.getInstance().track("view", "running_advert", "running_advert", null, null, null, null, null, null, null);
                    }

                    // Skip and countdown end are the normal exits once an ad is on screen; both go
                    // to MainActivity.
                    @Override
                    public void onAdSkip() {
                        //开屏广告跳过回调
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        //开屏广告倒计时结束回调
                        goToMain();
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
        // Runs on every resume, so after an ad click the app moves on as soon as the user returns
        // to the splash.
        if(adClicked){
            goToMain();
        }
    }

    /**
     * Picks the next screen from QuavafenApplication.sAppInBackground and the notification extra.
     * In the foreground it starts MainActivity, adding EXTRA_LAUNCH_JSON when the extra is
     * non-empty. In the background it looks for a MainActivity in the application's list; if one
     * is there it clears the flag and only finishes, otherwise it starts a new one. Every branch
     * that passes the isFinishing check finishes this activity.
     */
    private void goToMain(){
        // The timer, the SDK timeout and the ad callbacks can each get here; only the first goes on.
        if (isFinishing()) {
            return;
        }
        if(!QuavafenApplication.sAppInBackground){
            String notifyAction = getIntent().getStringExtra(EXTRA_NOTIFY_ACTION);
            if (notifyAction != null && !TextUtils.isEmpty(notifyAction)) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(MainActivity.EXTRA_LAUNCH_JSON, notifyAction);
                startActivity(intent);
                SplashActivity.this.finish();
                // Clears the action from the splash's own intent, so it is forwarded once.
                getIntent().putExtra(EXTRA_NOTIFY_ACTION, "");
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        }else{
            // No new MainActivity is started in this branch; the splash just clears the background
            // flag and closes.
            if(QuavafenApplication.getInstance().hasActivity(MainActivity.class)){
                QuavafenApplication.sAppInBackground = false;
                SplashActivity.this.finish();
            }else{
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        }
    }

    /**
     * Called from initAppServices right after the ad SDK init. It builds the start request with
     * the action_application_create action and category_main category, and sends it through the
     * application object.
     */
    private void startMainService() {
        Intent service = new Intent(getApplication().getApplicationContext(), MainService.class);
        service.setAction("action_application_create");
        service.addCategory("category_main");
        getApplication().startService(service);
    }

    /**
     * With back disabled, the splash can only be left through goToMain, the brought-to-front check
     * or the dialog's cancel button.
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
     * Opens this app's system details screen. Its result returns to onActivityResult under
     * REQUEST_CODE_SETTINGS; if starting it throws, the exception is printed and nothing else
     * happens.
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
        // Undoes both registrations from onCreate. Removing this activity from the application's
        // list keeps later hasActivity checks accurate.
        StatusBarUtils.unregister(this);
        QuavafenApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen runs the permission check again. Permissions
        // granted there are picked up, and checkPermissions moves startup on either way.
        if(requestCode == REQUEST_CODE_SETTINGS){
            checkPermissions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_bottom:

                break;
            default:
                break;
        }
    }
}
