/*
 * Shows a full-screen page over the keyguard with the clock, date, battery state and a swipeable
 * pager of feed ads, and finishes when the user swipes to unlock. onCreate sets the window flags,
 * registers a receiver for system broadcasts, binds the views, and then fetches the ad
 * configuration. The first entry of that configuration drives an SDK feed request, and the
 * returned ads are copied into lockAds and then into LockAdPagerAdapter. A click on an ad sets the
 * static adClickPending flag, and the next onResume clears it and opens the reward center. The
 * static checkLockStateAndLaunch asks the server whether the locker is enabled and starts this
 * activity only when both the server and the local switch allow it.
 */
package com.quavafen.ad.chuanshanjia.locker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gardetor.bearbill.QuavafenApplication;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.storage.DisplayUtils;
import com.gardetor.bearbill.storage.ToastUtils;
import com.gardetor.bearbill.storage.UserPrefs;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlara.bearsports.R;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.ad.chuanshanjia.bean.LockAdBean;
import com.quavafen.ad.chuanshanjia.locker.util.BatteryStatus;
import com.quavafen.ad.chuanshanjia.locker.util.TimeFormatter;
import com.quavafen.ad.chuanshanjia.locker.util.ViewFinder;
import com.quavafen.ad.chuanshanjia.locker.receiver.HomeWatcherReceiver;
import com.quavafen.ad.chuanshanjia.locker.widget.PagerLayout;
import com.quavafen.ad.chuanshanjia.locker.widget.PagerTransformer;
import com.quavafen.ad.chuanshanjia.locker.widget.WallpaperHelper;
import com.quavafen.statistics.EventTracker;
import com.quavafen.jump.LaunchRouter;
import com.quavafen.utils.BitmapUtils;
import com.vest.ui.activity.bearbillplus.SettingsCenterActivityPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏页面
 */
public class LockerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for the Log.i calls in onFeedAdLoad.
     */
    private static final String LOG_TAG = "LockerActivity";
    /**
     * Channel label passed to every "outside_ad" tracking event, including those sent from the
     * static adapter class.
     */
    private static final String AD_CHANNEL = "chuanshanjia";

    /**
     * 用于监听Home键
     */
    private static HomeWatcherReceiver homeWatcher;

    /**
     * 锁屏广告被点击后置位，返回本页时打开红包中心
     */
    private static boolean adClickPending = false;

    /**
     * 系统广播监听器
     */
    protected SystemEventReceiver systemReceiver;

    /**
     * Clock text, written by updateTime on creation and on every ACTION_TIME_TICK.
     */
    private TextView timeText;
    private TextView dateText;

    /**
     * Battery icon and percent text, refreshed by updateBattery on creation and on each
     * ACTION_BATTERY_CHANGED.
     */
    private ImageView batteryIcon;
    private TextView chargePercentText;
    /**
     * Shown only while charging: set once in initViews, then toggled by the power connected and
     * disconnected broadcasts.
     */
    private View chargeContainer;

    /**
     * Root layout that carries the wallpaper and reports the unlock gesture.
     */
    private PagerLayout contentLayout;
    private ViewPager adPager;
    private LinearLayout indicatorLayout;

    /**
     * Reused by updateTime: it is reset to the current time before each format, so no state
     * carries over between ticks.
     */
    private Calendar calendar = GregorianCalendar.getInstance();
    /**
     * Full weekday name in the device locale, shown after the date.
     */
    private SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    /**
     * Month and day pattern with a literal day suffix, in the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d 日", Locale.getDefault());

    /**
     * Bound to the main looper so posted work touches views on the UI thread; onDestroy removes
     * every pending callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created in initViews, so any callback that reaches it must arrive after initViews has run.
     */
    private LockAdPagerAdapter adapter;
    /**
     * SDK entry point created in onCreate from the application context; loadFeedAd needs it to be
     * set.
     */
    private TTAdNative adNative;

    /**
     * First ad configuration entry from the server; onResume reads it to tag the return after an
     * ad click.
     */
    private AdInfoBean adInfo;
    /**
     * Holds the latest loaded ads; setAds copies them into the adapter's own list, so clearing
     * this list later does not empty the pager.
     */
    private List<LockAdBean> lockAds;
    private ImageView lockIcon;
    private ImageView settingsIcon;

    /**
     * The window flags are applied before setContentView, and the receiver is registered before
     * the views exist. This is fine because broadcasts, including the sticky battery one, reach
     * onReceive through the main thread only after onCreate returns.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowFlags(getWindow());
        // Must run before loadAdInfo, because loadFeedAd calls adNative with no null check.
        adNative = TtAdHelper.getAdManager().createAdNative(getApplicationContext());
        TtAdHelper.getAdManager().requestPermissionIfNecessary(this);
        registerSystemReceiver();
        setContentView(R.layout.activity_locker);
        QuavafenApplication.getInstance().addActivity(this);
        // Runs before loadAdInfo so that adapter, lockAds, adPager and indicatorLayout are set
        // before any ad callback uses them.
        initViews();

        loadAdInfo();
    }

    /**
     * Requests the ad configuration, keeps the first parsed entry as adInfo, and starts a feed
     * request for it.
     */
    private void loadAdInfo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);


        // The callbacks use adInfo, lockAds and views of this instance, so they depend on
        // initViews having run first.
        AdManager.getInstance().loadAdConfig("104", new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                int apiStatus = result == null ? 0 : result.optInt("status");
                // Only status 1 is treated as success. Any other status, a reply without result,
                // data or adInfo, and onFailed, leave the locker without ads.
                if (apiStatus == 1) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray adArray = data == null ? null : data.optJSONArray("adInfo");
                    List<AdInfoBean> adInfoBeans = new ArrayList<>();
                    // The adArray null check sits in the loop condition, so a missing array yields
                    // an empty list and no ads.
                    for (int i = 0; adArray != null && i < adArray.length(); i++) {
                        AdInfoBean adInfoBean = new AdInfoBean();
                        // An entry that cannot be read as an object is logged and skipped, and the
                        // rest of the array is still parsed.
                        try {
                            JSONObject adJsonObject = adArray.getJSONObject(i);
                            adInfoBean.setShowType(adJsonObject.optString("showType"));
                            adInfoBean.setCodeId(adJsonObject.optString("codeId"));
                            adInfoBean.setAdId(adJsonObject.optLong("adId"));
                            adInfoBean.setSpaceId(adJsonObject.optInt("spaceId"));
                            adInfoBeans.add(adInfoBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only entry 0 is used. For example, with three entries, the second and third
                    // are parsed but ignored.
                    if (adInfoBeans.size() > 0) {
                        adInfo = adInfoBeans.get(0);
                        loadFeedAd(adInfoBeans.get(0));
                        // 记录锁屏广告的展示
                        EventTracker.getInstance().track("view", "lock_ad", "view_lock_ad", null, null, null,
                                adInfo.getSpaceId() + "", adInfo.getAdId() + "", adInfo.getShowType(), null);

                    }
                }
            }

            @Override
            public void onFailed(String errorData) {
            }
        });
    }

    /**
     * Requests up to three feed ads for the given code id. On success it builds one indicator dot
     * per ad and hands the ads to the pager.
     */
    private void loadFeedAd(final AdInfoBean adInfoBean) {
        //创建TT广告请求类AdSlot Builder
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfoBean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();

        // Logged before the request, so each call counts as one request even when it later fails.
        EventTracker.getInstance().track("view", "outside_ad", "request_ad", AD_CHANNEL, null, null,
                adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null);

        // On failure the SDK message is shown through ToastUtils.showIfEnabled, and the pager
        // stays empty.
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                ToastUtils.showIfEnabled(LockerActivity.this, message);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty result ends the callback before the indicators or pager change.
                if (ads == null || ads.isEmpty()) {
                    ToastUtils.showIfEnabled(LockerActivity.this, "on FeedAdLoaded: ad is null!");
                    return;
                }
                Log.i(LOG_TAG, "LockerActivity#onFeedAdLoad->ads:" + ads.size());
                // Each ad gets this activity as its download host.
                for (TTFeedAd ttFeedAd : ads) {
                    ttFeedAd.setActivityForDownloadApp(LockerActivity.this);
                }

                // Rebuilds the dots from scratch, so their count always equals ads.size(). Dot 0
                // starts selected to match the pager's first page.
                if (indicatorLayout != null) {
                    indicatorLayout.removeAllViews();
                    for (int i = 0; i < ads.size(); i++) {
                        View dot = new View(LockerActivity.this);
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(DisplayUtils.dip2px(LockerActivity.this, 16.0F), DisplayUtils.dip2px(LockerActivity.this, 4.0F));
                        // Margins here are raw pixels, while the width and height above go through
                        // dip2px.
                        params.setMargins(8, 0, 8, 0);
                        dot.setLayoutParams(params);
                        if (i == 0) {
                            dot.setBackground(getResources().getDrawable(R.drawable.viewpager_indicator_sele));
                        } else {
                            dot.setBackground(getResources().getDrawable(R.drawable.viewpager_indicator));
                        }
                        indicatorLayout.addView(dot);
                    }
                }

                Log.i(LOG_TAG, "LockerActivity#onFeedAdLoad->viewType(5-video):" + ads.get(0).getImageMode());
                if (adPager != null) {
                    // Keeps three pages on each side alive. With the request capped at three ads,
                    // every page stays instantiated once built.
                    adPager.setOffscreenPageLimit(3);
                }

                // 缓存广告数据
                if (lockAds != null) {
                    // Each LockAdBean pairs an ad with the shared config entry, so every page
                    // tracks under the same space and ad ids.
                    lockAds.clear();
                    for (TTFeedAd ttFeedAd : ads) {
                        LockAdBean lockAdBean = new LockAdBean();
                        lockAdBean.setAd(ttFeedAd);
                        lockAdBean.setAdInfoBean(adInfoBean);
                        lockAds.add(lockAdBean);
                    }

                    // 刷新广告页面
                    adapter.setAds(lockAds);
                }
            }
        });
    }

    /**
     * Unregistering the system receiver and removing handler callbacks stop late broadcasts and
     * posted runnables from touching a destroyed activity. Resetting adClickPending keeps a stale
     * click from opening the reward center in a later instance.
     */
    @Override
    protected void onDestroy() {
        QuavafenApplication.getInstance().removeActivity(this);
        super.onDestroy();
        unregisterSystemReceiver();
        handler.removeCallbacksAndMessages(null);
        adClickPending = false;
    }


    //创建HomeKey广播
    private void registerHomeWatcher(Context context) {
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast this receiver is attached to. It is
        // registered in onResume and removed in onPause.
        homeWatcher = new HomeWatcherReceiver(this);
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeWatcher, homeFilter);
    }

    //移除HomeKey广播
    private void unregisterHomeWatcher(Context context) {
        // The static field is not cleared, so only the pairing with onResume keeps registration
        // and removal balanced.
        if (homeWatcher != null) context.unregisterReceiver(homeWatcher);
    }

    /**
     * Binds the views, sets the wallpaper background, wires the unlock gesture and the ad pager,
     * and then draws the first clock and battery state.
     */
    private void initViews() {
        chargeContainer = ViewFinder.find(this, R.id.linel_ChargeContainer);
        contentLayout = ViewFinder.find(this, R.id.relel_ContentContainer);
        // init is called before any listener is set on the layout.
        contentLayout.init();

        timeText = ViewFinder.find(this, R.id.txtv_LockTime);
        dateText = ViewFinder.find(this, R.id.txtv_LockDate);

        batteryIcon = ViewFinder.find(this, R.id.imgv_BatteryIcon);
        chargePercentText = ViewFinder.find(this, R.id.txtv_ChargePercent);
        adPager = ViewFinder.find(this, R.id.viewpager_ad);
        indicatorLayout = ViewFinder.find(this, R.id.ll_indicator);
        lockIcon = ViewFinder.find(this, R.id.imgv_LockIcon);
        settingsIcon = ViewFinder.find(this, R.id.settings);
        // Both icons share this activity's onClick, which tells them apart by view id.
        lockIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);

        // 墙纸
        final WallpaperManager manager = WallpaperManager.getInstance(this);
        // When the system returns no wallpaper drawable, the layout keeps the background from the
        // layout file.
        final Drawable wallpaper = manager.getDrawable();
        if (wallpaper != null) {
            final Bitmap bitmap = BitmapUtils.drawableToBitmap(wallpaper);
            final WallpaperHelper helper = new WallpaperHelper();
            helper.process(bitmap);
            contentLayout.setBackground(wallpaper);
        }

        // 滑动解锁
        contentLayout
                .setOnTouchToUnlockListener(new PagerLayout.OnUnlockListener() {
                    // Unlocking only finishes this activity; no other state is cleared here.
                    @Override
                    public void onUnlock() {
                        finish();
                    }
                });

        // The adapter starts with an empty list, so the pager shows no pages until onFeedAdLoad
        // calls setAds.
        adapter = new LockAdPagerAdapter(this);
        // Created here rather than at declaration, so onFeedAdLoad skips filling the pager if it
        // ever ran before initViews.
        lockAds = new ArrayList<>();
        adPager.setAdapter(adapter);
        // ViewPager page margins are in pixels.
        adPager.setPageMargin(30);
        adPager.setPageTransformer(false, new PagerTransformer());
        // Keeps the indicator dots in step with the current page by swapping the selected
        // drawable.
        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The check allows position equal to the child count, but the loop only touches
                // existing children, so an out-of-range page index leaves every dot unselected.
                if (indicatorLayout.getChildCount() >= position) {
                    for (int j = 0; j < indicatorLayout.getChildCount(); j++) {
                        if (j == position) {
                            indicatorLayout.getChildAt(j).setBackground(getResources().getDrawable(R.drawable.viewpager_indicator_sele));
                        } else {
                            indicatorLayout.getChildAt(j).setBackground(getResources().getDrawable(R.drawable.viewpager_indicator));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the initial charge state, because the power broadcasts only report later changes.
        if (BatteryStatus.isCharging(this)) {
            chargeContainer.setVisibility(View.VISIBLE);
        } else {
            chargeContainer.setVisibility(View.GONE);
        }
        // Fills the clock and battery at once instead of waiting for the first tick or battery
        // broadcast.
        updateTime();
        updateBattery();
    }

    /**
     * super is not called, so back does not finish the activity by default; the IntentWrapper call
     * decides what happens.
     */
    @Override
    public void onBackPressed() {
        com.xdandroid.hellodaemon.IntentWrapper.onBackPressed(this);
    }

    /**
     * The null guard makes repeated calls register only one receiver. ACTION_TIME_TICK reaches
     * only receivers registered at runtime, which is why this is not declared statically.
     */
    public void registerSystemReceiver() {
        if (systemReceiver != null) {
            return;
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // The receiver is an inner class, so it holds this activity until unregisterSystemReceiver
        // runs in onDestroy.
        systemReceiver = new SystemEventReceiver();
        this.registerReceiver(systemReceiver, filter);
    }

    public void unregisterSystemReceiver() {
        if (systemReceiver == null) {
            return;
        }

        // Setting the field to null lets a later registerSystemReceiver call register again, and
        // makes a second unregister call do nothing.
        this.unregisterReceiver(systemReceiver);
        systemReceiver = null;
    }


    /**
     * Forwards each non-empty broadcast action to onSystemAction on the main thread.
     */
    private class SystemEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            onSystemAction(action);
        }
    }

    /**
     * The lock icon leads to the reward center; the settings icon opens the settings screen and
     * closes the locker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_LockIcon:
                // 记录用户点击锁屏红包图标（最终跳转至固定页面）
                EventTracker.getInstance().track("click", "lock_ad", "to_reward_center", null, null, null,
                        null, null, null, null);
                openRewardCenter();
                break;
            case R.id.settings:
                EventTracker.getInstance().track("click", "lock_ad", "to_setup", null, null, null,
                        null, null, null, null);
                startActivity(new Intent(this, SettingsCenterActivityPlus.class));
                // The locker is finished right after the settings screen is started, so returning
                // from settings does not bring it back.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a fixed launch description to LaunchRouter.launchDirect and finishes the locker, so
     * the target screen replaces it.
     */
    private void openRewardCenter() {
        // The bare true and false values are concatenated as the text "true" and "false", so the
        // string is valid JSON with boolean fields.
        String launchData = "{\n" +
                "\"launch\":\"launch_main_tab\",\n" +
                "\"launchParams\":{\n" +
                "    \"code\":\"BONUS_CENTER\",\n" +
                "    \"tab\":\"web\",\n" +
                "    \"title\":\"\",\n" +
                "    \"titleUrl\":\"\",\n" +
                "    \"htmlUrl\":\"\",\n" +
                "    \"withHead\":" + true + ",\n" +
                "    \"showToolbar\":" + true + ",\n" +
                "    \"clearTop\":" + false + ",\n" +
                "    \"canBlockNetworkImg\":true,\n" +
                "    \"reloadWhenLogin\":" + true + ",\n" +
                "    \"takeOverBackPressed\":false,\n" +
                "    \"callbackWhenResumeAndPause\":" + false + ",\n" +
                "    \"isTitleBarImmerse\":" + false + ",\n" +
                "    \"showTitle\":true,\n" +
                "    \"injectCss\":false,\n" +
                "    \"injectJs\":false,\n" +
                "    \"isMyIconWhite\":false\n" +
                "}\n" +
                "         }";
        LaunchRouter.launchDirect(this, launchData);
        finish();
    }

    /**
     * Formats the current time with TimeFormatter, then the date and weekday. It is called from
     * initViews and on every ACTION_TIME_TICK.
     */
    @SuppressLint("SetTextI18n")
    private void updateTime() {
        final long nowTime = System.currentTimeMillis();
        final String lockTime = TimeFormatter.formatTime(this, nowTime);

        timeText.setText(lockTime);
        // Date and time both come from the current clock, so a tick past midnight updates both.
        calendar.setTimeInMillis(nowTime);
        dateText.setText(this.dateFormat.format(calendar.getTime()) + "    " + this.weekdayFormat.format(calendar.getTime()));
    }

    /**
     * Picks the icon by level bands: 0 to 30, 31 to 60, 61 to 99, and exactly 100. For example, 45
     * uses the 60 drawable and 100 uses the full-charge drawable. A level above 100 leaves the
     * icon unchanged.
     */
    private void updateBattery() {
        final int currLevel = BatteryStatus.getBatteryLevel(this);

        chargePercentText.setText(currLevel + "%");
        if (currLevel <= 30) {
            batteryIcon.setImageResource(R.drawable.lock_battery_charging_30);
        } else if (currLevel <= 60) {
            batteryIcon.setImageResource(R.drawable.lock_battery_charging_60);
        } else if (currLevel < 100) {
            batteryIcon.setImageResource(R.drawable.lock_battery_charging_90);
        } else if (currLevel == 100) {
            batteryIcon.setImageResource(R.drawable.ic_lock_charge_four);
        }

        // At 100 the animation step is skipped, so the full-charge drawable is never started or
        // stopped here.
        if (currLevel < 100) {
            // The start and stop only apply when the current drawable supports animation.
            if (batteryIcon.getDrawable() instanceof Animatable) {
                final Animatable animatable = (Animatable) batteryIcon
                        .getDrawable();
                // Animates while charging and stops otherwise, so the icon follows each battery
                // broadcast.
                if (BatteryStatus.isCharging(this)) {
                    animatable.start();
                } else {
                    animatable.stop();
                }
            }
        }
    }

    /**
     * Handles four of the registered actions. Screen on, screen off and user present reach here
     * but change nothing.
     */
    protected void onSystemAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            updateBattery();
        } else if (action.equals(Intent.ACTION_TIME_TICK)) {
            updateTime();
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            chargeContainer.setVisibility(View.VISIBLE);
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            chargeContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Registers the Home watcher on every resume and, if an ad was clicked since the last resume,
     * tracks the return and opens the reward center.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerHomeWatcher(this);

        // The flag is static and is set by the adapter's click callbacks while the ad opens
        // elsewhere, so the return to this page is what consumes it.
        if (adClickPending) {
            // It is cleared before anything else, so a later resume does not open the reward
            // center a second time.
            adClickPending = false;
            // 记录“穿山甲”平台广告点击后返回（最终跳转至固定页面）
            EventTracker.getInstance().track("click", "outside_ad", "finish_ad", AD_CHANNEL, null, null,
                    adInfo.getSpaceId() + "", adInfo.getAdId() + "", adInfo.getShowType(), null);

            // openRewardCenter finishes this activity, so the locker does not stay behind after
            // the redirect.
            openRewardCenter();
        }
    }

    /**
     * Paired with registerHomeWatcher in onResume, so the watcher is only active while this page
     * is in front.
     */
    @Override
    public void onPause() {
        super.onPause();

        unregisterHomeWatcher(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks the server for the locker switch, stores the server's answer, and starts the locker
     * only when that answer and the local switch are both on. Any failure or non-1 status does
     * nothing.
     */
    public static void checkLockStateAndLaunch(final Context context) {
        AdManager.getInstance().requestLockState(new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    int apiStatus = result.optInt("status");
                    if (apiStatus == 1) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // optBoolean gives false when the key is missing, which counts as a
                            // closed locker.
                            boolean isLockOpen = data.optBoolean("isOpen");
                            // 统计锁屏页面状态
                            EventTracker.getInstance().track("state", "lock_ad", "lock_state",
                                    isLockOpen ? "open" : "close", null, null,
                                    null, null, null, null);

                            // The server value is saved even when the locker is not launched, so
                            // later local checks see the latest server choice.
                            UserPrefs.setKeyServerSwitchLock(isLockOpen);
                            if (isLockOpen && UserPrefs.isKeySwitchLock()) {
                                // 启动锁屏界面
                                Intent launchIntent = createLockerIntent(context);
                                // Started from the given context, which may not be an activity;
                                // the intent carries FLAG_ACTIVITY_NEW_TASK for that case.
                                context.startActivity(launchIntent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorData) {
            }
        });
    }

    /**
     * Static helper that finishes the given activity.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Builds the intent that checkLockStateAndLaunch uses to start the locker.
     */
    @NonNull
    private static Intent createLockerIntent(Context context) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, LockerActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Keeps the locker out of the recent apps list.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return launchIntent;
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the check for a level above
     * JELLY_BEAN_MR2. SYSTEM_UI_FLAG_FULLSCREEN needs API 16, which the annotation covers.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void applyWindowFlags(Window window) {
        final WindowManager.LayoutParams params = window.getAttributes();
        if (params != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //状态栏透明样式
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); //在锁屏之上显示
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);  //解除非安全锁屏
    }

    /**
     * Pager adapter that inflates a new page for each position, binds the text, click handling and
     * media of one feed ad, and reports each position's first show once.
     */
    private static class LockAdPagerAdapter extends PagerAdapter {
        /**
         * Must be an AppCompatActivity, because the constructor casts it to read the screen size.
         */
        private Context context;
        /**
         * The adapter's own copy of the ads, replaced as a whole by setAds.
         */
        private List<LockAdBean> ads;
        /**
         * Positions whose show event has already been tracked. It is never cleared, so each
         * position is reported once for the adapter's life.
         */
        private Map<Integer, Boolean> adShownFlags;
        /**
         * Width in pixels that image ads are resized to in bindImageAd.
         */
        private int itemWidth;
        /**
         * Maps each page view to the last download listener bound for it. Weak keys let entries go
         * away once a removed page view is collected.
         */
        private Map<View, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

        /**
         * The context is kept for Glide loads, toasts and dip2px calls during binding.
         */
        LockAdPagerAdapter(Context context) {
            this.context = context;
            this.ads = new ArrayList<>();
            adShownFlags = new HashMap<>();
            // The screen width minus the dip2px result for 60.
            itemWidth = DisplayUtils.getScreenSize((AppCompatActivity) context)[0] - DisplayUtils.dip2px(context, 60.0F);
        }

        /**
         * The list passed in is copied into this adapter's own list, so the caller can keep
         * changing its own list.
         */
        public void setAds(List<LockAdBean> ads) {
            if (!this.ads.isEmpty()) {
                this.ads.clear();
            }
            this.ads.addAll(ads);
            // getItemPosition keeps the default POSITION_UNCHANGED, so pages already built keep
            // their bound views after a refresh; only new positions are inflated.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        /**
         * Relies on the PagerAdapter default, which reports every existing page as unchanged.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        /**
         * A fresh view is inflated for every call, and the view itself is the key that
         * isViewFromObject compares.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.lock_ad_content_item_view, container, false);
            // getAd is cast to TTFeedAd, so every LockAdBean given to setAds must hold a feed ad.
            bindAd(view, (TTFeedAd) ads.get(position).getAd(), ads.get(position).getAdInfoBean(), position);
            container.addView(view);
            return view;
        }

        /**
         * Only detaches the page; the ad and its download listener entry stay until the view is
         * collected.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Text and click wiring are bound first, then either the video or the image slot, chosen
         * by the image mode.
         */
        private void bindAd(View view, TTFeedAd ad, AdInfoBean adInfoBean, int position) {
            bindFeedContent(ad, view, adInfoBean, position);
            int imageMode = ad.getImageMode();
            // 5: 视频广告
            if (imageMode == 5) {
                bindVideoAd(ad, view);
            } else {
                bindImageAd(ad, view);
            }
        }

        /**
         * 下载或互动广告显示下载或详情，其他广告不显示按钮
         */
        private void bindFeedContent(TTFeedAd ad, final View view, final AdInfoBean adInfoBean, final int position) {

            //标题
            ((TextView) view.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());

            //图标
            TTImage adIcon = ad.getIcon();
            Bitmap adLogo = ad.getAdLogo();
            ImageView adIconLabel = view.findViewById(R.id.icon_ad_label);

            // The icon and the ad label appear only for a valid icon; otherwise they keep their
            // visibility from the layout.
            if (adIcon != null && adIcon.isValid()) {
                RoundedImageView iconImage = view.findViewById(R.id.iv_detail_icon);
                Glide.with(context)
                        .load(adIcon.getImageUrl()).into(iconImage);
                adIconLabel.setVisibility(View.VISIBLE);
            }

            ((TextView) view.findViewById(R.id.tv_detail_text)).setText(ad.getTitle());

            ((TextView) view.findViewById(R.id.tv_ad_detail)).setText(ad.getButtonText());
            // 发起下载或直接打开
            TextView detailButton = view.findViewById(R.id.tv_ad_detail);

            //可点击的View列表
            List<View> clickViewList = new ArrayList<>();
            // The video container is clickable for both media types, but only the detail button
            // counts as a creative click.
            View clickItem = view.findViewById(R.id.fl_video_container);
            clickViewList.add(clickItem);
            clickViewList.add(detailButton);
            //触发创意点击的View列表
            List<View> triggerView = new ArrayList<>();
            triggerView.add(detailButton);
            // The page root is registered with the SDK. Both click callbacks track the same events
            // and set adClickPending, which the activity's onResume consumes after returning.
            ad.registerViewForInteraction((ViewGroup) view, clickViewList, triggerView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    // 记录用户点击锁屏广告
                    EventTracker.getInstance().track("click", "lock_ad", "to_lock_ad", position + "", null, null,
                            null, null, null, null);
                    // 记录“穿山甲”平台用户的点击
                    EventTracker.getInstance().track("click", "outside_ad", "click_ad", AD_CHANNEL, null, null,
                            adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null);
                    // The pending flag is only set when the SDK passes a non-null ad, even though
                    // tracking has already run.
                    if (ad != null) {
                        adClickPending = true;
                        ToastUtils.showIfEnabled(context, "广告" + ad.getTitle()
                                + "被点击");
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    // 记录用户点击锁屏广告
                    EventTracker.getInstance().track("click", "lock_ad", "to_lock_ad", position + "", null, null,
                            null, null, null, null);
                    // 记录“穿山甲”平台用户的点击
                    EventTracker.getInstance().track("click", "outside_ad", "click_ad", AD_CHANNEL, null, null,
                            adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null);
                    if (ad != null) {
                        adClickPending = true;
                        ToastUtils.showIfEnabled(context, "广告" + ad.getTitle()
                                + "被创意按钮被点击");
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    // The null check comes first because get returns null for an unseen position,
                    // and unboxing that would throw.
                    if (adShownFlags.get(position) != null && adShownFlags.get(position)) {
                        return;
                    }
                    // 记录“穿山甲”平台广告的展示
                    EventTracker.getInstance().track("view", "outside_ad", "show_ad", AD_CHANNEL, null, null,
                            adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null);
                    // Marking after tracking means a second show of this position is ignored. For
                    // example, swiping from page 0 to 1 and back reports page 0 once.
                    adShownFlags.put(position, true);
                    if (ad != null) {
                        ToastUtils.showIfEnabled(context, "广告" + ad.getTitle()
                                + "展示");
                    }
                }
            });

            // 交互类型：2、3 浏览器/落地页，4 下载，5 拨打电话
            switch (ad.getInteractionType()) {
                // Button text starts as ad.getButtonText and is replaced here for each known
                // interaction type.
                case 2:
                case 3:
                    detailButton.setVisibility(View.VISIBLE);
                    detailButton.setText("查看详情");
                    break;
                case 4:
                    detailButton.setVisibility(View.VISIBLE);
                    // For downloads the button text is left to the download listener, which
                    // updates it with the progress.
                    bindDownloadButton(view, detailButton, ad);
                    break;
                case 5:
                    detailButton.setVisibility(View.VISIBLE);
                    detailButton.setText("立即拨打");
                    break;
                default:
                    // Unknown interaction types hide the button, but the video container still
                    // takes clicks.
                    detailButton.setVisibility(View.GONE);
                    ToastUtils.showIfEnabled(context, "交互类型异常");
            }
        }

        /**
         * Sets a video listener whose callbacks do nothing, then places the SDK's video view into
         * the page at a fixed height.
         */
        private void bindVideoAd(TTFeedAd ad, View view) {
            ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                }
            });

            // A null ad view leaves the container without a video.
            View videoView = ad.getAdView();
            if (videoView != null) {
                // A view can have only one parent. If the SDK view is already attached elsewhere,
                // this page gets no video and the other parent keeps it.
                if (videoView.getParent() == null) {
                    FrameLayout videoContainer = view.findViewById(R.id.fl_video_container);
                    videoContainer.removeAllViews();
                    ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                    // The container is set to the dip2px result for 150 before the video is added.
                    layoutParams.height = DisplayUtils.dip2px(context, 150.0F);
                    videoContainer.setLayoutParams(layoutParams);
                    videoContainer.addView(videoView);
                }
            }
        }

        /**
         * Only the first image of the list is shown; a missing, empty or invalid list leaves the
         * image view hidden.
         */
        private void bindImageAd(TTFeedAd ad, View view) {
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage adImage = ad.getImageList().get(0);
                if (adImage != null && adImage.isValid()) {
                    RoundedImageView image = view.findViewById(R.id.riv_ad_img);
                    ImageView adIconLabel = view.findViewById(R.id.icon_ad_label);
                    image.setVisibility(View.VISIBLE);
                    adIconLabel.setVisibility(View.VISIBLE);

                    // Glide resizes the image to the page width by the dip2px result for 150 and
                    // center-crops it to fill that box.
                    RequestOptions requestOptions = new RequestOptions()
                            .override(itemWidth, DisplayUtils.dip2px(context, 150.0F)).
                                    centerCrop();
                    Glide.with(context)
                            .load(adImage.getImageUrl())
                            .apply(requestOptions)
                            .into(image);
                }
            }
        }

        /**
         * 绑定下载按钮状态
         */
        private void bindDownloadButton(final View view, final TextView button, TTFeedAd ad) {
            // Each callback writes to the button only while this listener is still the one stored
            // for its page view.
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("开始下载");
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    // A non-positive total would divide by zero, so it is shown as 0%.
                    if (totalBytes <= 0L) {
                        button.setText("0%");
                    } else {
                        // Integer math truncates the percent. For example, 3,000,000 of 12,000,000
                        // bytes gives 300,000,000 / 12,000,000 = 25%.
                        button.setText((currBytes * 100 / totalBytes) + "%");
                    }
                }

                // Compares by identity with the map entry for this page view, so a listener
                // replaced by a later bind for the same view stops writing.
                private boolean isCurrentListener() {
                    return downloadListeners.get(view) == this;
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (totalBytes <= 0L) {
                        button.setText("0%");
                    } else {
                        button.setText((currBytes * 100 / totalBytes) + "%");
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("点击打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    button.setText("点击安装");
                }
            };
            // The listener is registered on the ad before the map entry is stored, and the
            // callbacks check that entry before writing.
            ad.setDownloadListener(downloadListener); // 注册下载监听器
            // Stored after setDownloadListener; any callback that arrives before this put fails
            // the identity check and is dropped.
            downloadListeners.put(view, downloadListener);
        }

        /**
         * Pages are keyed by the view returned from instantiateItem, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
