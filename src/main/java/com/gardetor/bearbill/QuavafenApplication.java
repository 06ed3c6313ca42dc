/*
 * Sets up the whole process and tracks whether the app is in front. onCreate sets up logging,
 * statistics, ads, image loading and a daemon service in every process, but account, sharing,
 * crash-report and keep-alive setup run only in the main process. As its own lifecycle callback,
 * it counts resumes and pauses; a resume count above the pause count means an activity is visible,
 * and delayed runnables act on each settled change. onActivityStopped records when the app leaves
 * the front, and onActivityResumed may start the splash screen on the way back.
 */
package com.gardetor.bearbill;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.common.log.Logger;
import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenlara.bearsports.R;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.ad.chuanshanjia.locker.LockerActivity;
import com.quavafen.ad.chuanshanjia.locker.service.TraceService;
import com.quavafen.broadcast.GeneralReceiver;
import com.quavafen.channel.ChannelManager;
import com.quavafen.config.AppConfig;
import com.quavafen.debug.DebugConfig;
import com.quavafen.services.KeepAliveJobService;
import com.quavafen.services.KeepAliveService;
import com.quavafen.quavafen.MainService;
import com.quavafen.quavafen.MessageManager;
import com.quavafen.statistics.core.StatisticsManager;
import com.quavafen.utils.AppUtils;
import com.quavafen.utils.StartupHelper;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.to.tosdk.TOSPlatform;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.vest.widget.GlideImageLoader;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        mode = ReportingInteractionMode.NOTIFICATION,
        reportFileSDCardDir = "GardeTor/crash_report",
        resNotifTickerText = R.string.crash_notif_ticker_text,
        resNotifTitle = R.string.crash_notif_title,
        resNotifText = R.string.crash_notif_text,
        resNotifIcon = android.R.drawable.stat_notify_error,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast
)
public class QuavafenApplication extends Application implements
        Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; before that getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
    private static QuavafenApplication sInstance;
    /**
     * Holds only activities passed to addActivity; none of the lifecycle callbacks below add to
     * it.
     */
    private List<Activity> activities;
    //设置是否是测试模式
    private static final boolean DEBUG_MODE = false;
    private String packageName;
    private String processName;
    private final static String TO_SDK_APP_KEY = "YOUR_TO_SDK_APP_KEY";
    // 记录每个Activity的活动状态的次数
    private int resumedCount = 0;
    /**
     * Compared with resumedCount in isActivityVisible; both only grow, so only their difference
     * matters.
     */
    private int pausedCount = 0;
    /**
     * Runs the two delayed tasks on the main thread, where the lifecycle callbacks also run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from a foreground message until the next background cleanup, so each stay in front
     * sends the message once.
     */
    private boolean mForegroundTaskPosted = false;

    /**
     * Posted 300 ms after each resume, it acts only if an activity is still visible then and no
     * message has gone out since the last cleanup.
     */
    private Runnable mForegroundTask = new Runnable() {

        @Override
        public void run() {
            if (!mForegroundTaskPosted && isActivityVisible()) {
                mForegroundTaskPosted = true;
                Message message = Message.obtain();
                message.what = 110001;
                MessageManager.getInstance().sendMessage(110001, message);
            }
        }

    };
    /**
     * Posted 300 ms after each pause, it clears the image loader's memory cache and rearms the
     * foreground message if no activity resumed meanwhile. Example: pausing A and resuming B
     * within 300 ms cancels it, so switching screens clears nothing.
     */
    private Runnable mBackgroundTask = new Runnable() {

        @Override
        public void run() {
            if (mForegroundTaskPosted && !isActivityVisible()) {
                mForegroundTaskPosted = false;
                ImageLoader.getInstance().clearMemoryCache();
            }
        }
    };

    public static QuavafenApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activities = new ArrayList<>();
        LeakCanary.install(this);
        initCityList();//城市
        initImagePicker();

        registerActivityLifecycleCallbacks(this);
        // initImageLoader and startKeepAlive read sInstance, so both must stay below this
        // assignment.
        sInstance = this;
        packageName = getPackageName();
        int channel = AppConfig.CHANNEL; // 渠道

        Logger.init(DEBUG_MODE, "GardeTor");
        ChannelManager.getInstance(sInstance).setChannel(channel);//打包渠道号
        StatisticsManager.init(this);
        TtAdHelper.initAdSdk(this);
        initImageLoader();
        disableFileUriExposure();

        // The branch below runs only in the process whose name equals the package name; other
        // processes of the app skip it.
        processName = AppUtils.getProcessName(getApplicationContext());
        if (packageName.equals(processName)) {
            TOSPlatform.init(this, TO_SDK_APP_KEY, DebugConfig.isDebug(), false);//sdk初始化
            AccountManager.init(getApplicationContext());
            startKeepAlive();
            StartupHelper.init(this);
            /************微信分享***********************/
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            UMShareAPI.get(this);
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", DebugConfig.isDebug());
            AdManager.getInstance().init();

            AdManager.getInstance().preload();
        }


		// 定义我们的服务
		DaemonEnv.initialize(this, TraceService.class, 360000);
		//第一进入应用，则赋值为false
		TraceService.shouldStopService = false;
		// The daemon setup and this start run in every process, outside the main-process check,
		// and reset shouldStopService each time.
		DaemonEnv.startServiceMayBind(TraceService.class);
        
    }

    /**
     * Skips an activity already in the list, so each is held once; only removeActivity takes
     * entries out.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Returns null when nothing is tracked; otherwise position must be in range, or ArrayList.get
     * throws IndexOutOfBoundsException.
     */
    public Activity getActivity(int position) {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.get(position);
    }

    /**
     * Matches the exact runtime class with equals, so a subclass of clazz does not count; an empty
     * list gives false.
     */
    public boolean hasActivity(Class<?> clazz) {
        Iterator<Activity> iterator = activities.iterator();
        Activity next;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            next = iterator.next();
        } while (!next.getClass().equals(clazz));

        return true;
    }

    /**
     * An untracked activity is left alone; a tracked one is removed from the list before finish is
     * called on it.
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every tracked non-null activity but leaves the list itself unchanged.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * 7.0起系统不允许向应用外部公开file://URI，这里放宽VmPolicy
     */
    private void disableFileUriExposure() {
        // Below API 24 the default policy stays; from it on, the replacement policy has no checks
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    /**
     * 配置照片选择
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //当前为glide图片加载器   GlideImageLoader
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        // Allows up to 9 images in one pick.
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); //裁剪风格


        // The crop frame is 800 by 800 and the cropped image is saved at 1000 by 1000.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);

        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 初始化城市数据
     */
    private void initCityList() {
        CityListLoader.getInstance().loadProData(this);
    }

    private void initImageLoader() {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(sInstance).build());
    }

    /**
     * 启动主服务
     */
    public void startMainService() {
        Intent intent = new Intent(getApplicationContext(),
                MainService.class);
        intent.setAction("action_application_create");
        intent.addCategory("category_main");
        startService(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Paired with MobclickAgent.onPause in onActivityPaused for every activity.
        MobclickAgent.onResume(activity);

        resumedCount++;
        // Cancelling both pending tasks means only the newest transition, due 300 ms from now, is
        // acted on.
        mainHandler.removeCallbacks(mForegroundTask);
        mainHandler.removeCallbacks(mBackgroundTask);
        mainHandler.postDelayed(mForegroundTask, 300);

        // mWentToBackground is set only in onActivityStopped when no activity stays visible, so
        // this branch runs on the first resume after leaving the front.
        if (mResumedFromBackground || mWentToBackground) {
            mResumedFromBackground = false;
            mWentToBackground = false;
            sState = STATE_BACK_TO_FRONT;
            sResumeTime = System.currentTimeMillis();
            android.util.Log.i("Don", "onResume: STATE_BACK_TO_FRONT==后台返回前台");
            if (isReturnedFromBackground()) {
                // A resumed LockerActivity never brings up the splash screen.
                if (activity instanceof LockerActivity) {
                } else {
                    SplashActivity.splashEnabled = false;
                    // Checks only activities registered through addActivity, so an unregistered
                    // splash does not stop a new one from starting.
                    if (hasActivity(SplashActivity.class)) {
                    } else {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        // NEW_TASK is needed because the start goes through the application
                        // context, not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        } else {
            // Any other resume sets the state to idle, so isReturnedFromBackground gives false
            // until the next return.
            sState = STATE_IDLE;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MobclickAgent.onPause(activity);

        pausedCount++;
        // A pause also cancels a pending foreground task, so a resume followed by a pause within
        // 300 ms sends nothing.
        mainHandler.removeCallbacks(mForegroundTask);
        mainHandler.removeCallbacks(mBackgroundTask);
        mainHandler.postDelayed(mBackgroundTask, 300);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop caused by the screen turning off is not a trip to the background, so no stop time
        // is recorded. Nor is the stop of an activity that another activity of the app has already
        // replaced in the front.
        if (GeneralReceiver.isScreenOff(activity)) {
            sState = STATE_IDLE;
        } else {
            if (activity instanceof LockerActivity) {
                // Finished on every stop not caused by the screen turning off, even when another
                // activity stays visible.
                LockerActivity.finishActivity(activity);
            }
            if (isActivityVisible()) {
                return;
            }
            sState = STATE_FRONT_TO_BACK;
            sStopTime = System.currentTimeMillis();
            mWentToBackground = true;
            // Cleared only when an activity named MainActivity is destroyed.
            sAppInBackground = true;
            android.util.Log.i("Don", "onStop: STATE_FRONT_TO_BACK == 应用当前从前台进入后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Example: stopped at 10000 ms and resumed at 13500 ms gives 3500 > 2000, so true; resumed at
     * 11500 ms gives 1500, so false.
     */
    public static boolean isReturnedFromBackground() {
        return sState == STATE_BACK_TO_FRONT && (sResumeTime - sStopTime) > BACK_TO_FRONT_DELAY_MS;
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_BACK_TO_FRONT = 1;
    public static final int STATE_FRONT_TO_BACK = 2;

    /**
     * Static, so one state is shared across the process; it starts as STATE_IDLE.
     */
    private static int sState;
    public static final long BACK_TO_FRONT_DELAY_MS = 2000L;

    private static long sStopTime;
    private static long sResumeTime;

    public static boolean sAppInBackground;

    /**
     * mWentToBackground is set in onActivityStopped, and both flags are cleared on the next resume
     * that sees either set.
     */
    private boolean mResumedFromBackground, mWentToBackground;

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("onActivityDestroyed", activity.getClass().getName());
        // Compares the simple class name, so a class named MainActivity in any package resets the
        // flag.
        if ("MainActivity".equals(activity.getClass().getSimpleName())) {
            sAppInBackground = false;
        }
    }

    public boolean isActivityVisible() {
        // Example: three resumes and two pauses give 3 > 2, visible; one more pause makes the
        // counts equal, not visible.
        return resumedCount > pausedCount;
    }

	/*-----------------------------------------保活逻辑处理--------------------------------------*/

	/**
	 * 开启保活服务
	 */
	private void startKeepAlive() {
        android.util.Log.i("Don", "onCreate:启动保活服务");

        // From API 26 background service starts are restricted, so the work goes through the job
        // service; older versions start KeepAliveService directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            KeepAliveJobService.enqueueWork(getAppContext().getApplicationContext(), intent);
        } else {
            Intent undeadIntent = new Intent(getAppContext().getApplicationContext(), KeepAliveService.class);
            getAppContext()
                    .startService(undeadIntent);
        }
    }
}
