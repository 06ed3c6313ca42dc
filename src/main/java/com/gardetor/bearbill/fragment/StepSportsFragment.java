/*
 * Shows today's steps from a bound step-counter service, polls them through pollHandler and saves
 * each change to the day's local StepRepository record. Once loadStepSummary has set maxStep and
 * stepUnit, syncStepRecords compares the live count with the record's added and exchanged steps.
 * It then floats up to eight gold tiles, one per stepUnit steps still under the daily cap, and
 * tapping any tile credits animationSlots.size() * stepUnit steps. The main button opens an
 * exchange dialog or, at the cap, a reward page. Banners, icons, a recommended ad and weekly
 * totals come from SportApi, and EventBus events trigger reloads.
 */
package com.gardetor.bearbill.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.common.log.Logger;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.gardetor.bearbill.QuavafenApplication;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.bean.RefreshTabEvent;
import com.gardetor.bearbill.storage.ToastUtils;
import com.gardetor.bearbill.widget.LoadingView;
import com.gardetor.bearsports.bean.ExchangeInfoBean;
import com.gardetor.bearsports.bean.ExportIconInfoBean;
import com.gardetor.bearsports.bean.StepActivityBean;
import com.gardetor.bearsports.bean.StepRecommendBean;
import com.gardetor.bearsports.data.SportApi;
import com.gardetor.bearsports.data.StepRepository;
import com.gardetor.bearsports.event.ExchangeEvent;
import com.gardetor.bearsports.ui.activity.StepRecordActivity;
import com.gardetor.bearsports.ui.adapter.ActivityAdapter;
import com.gardetor.bearsports.ui.dialog.ExchangeFragmentDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenlara.bearsports.R;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.ad.chuanshanjia.ChuanshanjiaAdLoader;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.ad.chuanshanjia.dialog.NewGuideDialogFragment;
import com.quavafen.broadcast.GeneralReceiver;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.jump.LaunchRouter;
import com.quavafen.statistics.EventTracker;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.handler.WebHandlerManager;
import com.quavafen.webview.handler.WebUrlKey;
import com.today.step.lib.IStepCounter;
import com.today.step.lib.StepDetailUtils;
import com.today.step.lib.TodayStepService;
import com.vest.database.entity.StepInfo;
import com.vest.util.DateTimeUtils;
import com.vest.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the AnimatorListener for the tiles' fly-to-counter animations, whose end resets and
 * hides the tiles. It is also the click listener for the eight tiles, the record link and the two
 * export icons, all dispatched by view id in onClick.
 */
public class StepSportsFragment extends BaseFragment implements Animator.AnimatorListener, View.OnClickListener {

    /**
     * Argument key under which newInstance stores the URL and initData reads it back into url.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String RELOAD_XML_SCRIPT = "javascript:reloadXML()";
    /**
     * The what value of the step-poll message; StepCountCallback reacts only to it, and
     * onDestroyView removes pending ones so polling stops with the view.
     */
    private static final int MSG_UPDATE_STEPS = 0;
    private static final long DEFAULT_TIMEOUT_MS = 30000L;
    private ViewGroup rootView;

    private RelativeLayout bottomLayout1;
    private RelativeLayout bottomLayout2;
    private RecyclerView activityRecycler;
    /**
     * Created with the field, so it is bound to the looper of the thread that constructs the
     * fragment; it runs elapsedRunnable, and onDestroyView removes that runnable from it.
     */
    private Handler mainHandler = new Handler();
    private ActivityAdapter activityAdapter;
    /**
     * Null until loadActivities delivers a non-empty list; the banner click listener indexes into
     * it by adapter position, and setActivityItems gives the adapter the same list so the two
     * match.
     */
    private List<StepActivityBean.DataBean.ItemsBean> activityItems;
    private List<StepRecommendBean.DataBean.ItemsBean> recommendItems;
    private GeneralReceiver stepReceiver;
    /**
     * Created in initData with StepCountCallback, before bindStepService runs, because the service
     * connection callback schedules the first poll on it.
     */
    private Handler pollHandler;
    /**
     * Milliseconds between step reads; the poll reschedules itself with this delay, so a new count
     * is read about every three seconds.
     */
    private long stepPollDelay = 3000L;

    private CarNoDataView noDataView;
    private LoadingView loadingView;
    private Handler webHandler;
    private Runnable refreshRunnable;
    private HashMap<String, String> params = new HashMap<>();
    private String url;
    private String referer;
    private String title;
    private String cacheKey = null;
    private boolean autoRefresh = true;
    private boolean configLoaded = false;
    private boolean cacheEnabled = true;
    private String pageTitle;
    private String extraTitle;
    private String extraContent;
    private String acceptType;
    protected String lastAccountId;
    private boolean dataLoaded = false;
    private boolean initialized = false;
    private boolean firstVisible = false;

    private WebAppInterface webInterface;

    private FrameLayout rewardOverlayContainer;

    private TextView stepCountView;

    private TextView convertedDoudouView;

    private boolean overlayVisible = false;
    private boolean emptyShown = false;
    private boolean guideEnabled = true;

    // Upload callbacks (file chooser)
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> fileUploadCallbacks;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    private ImageView iconWalkGif;
    private boolean adShowPending;
    private boolean emptyPending = false;
    private boolean stepsSynced = false;

    private TextView stepToDoudouDescView;
    private FrameLayout adContainer;
    /**
     * Steps per gold tile, from the server's unit field; each full unit is worth 10 doudou. It
     * stays 0 until loadStepSummary succeeds, so syncStepRecords, bindSummaryText, updateStepCount
     * and updateMoreWealButton test it before dividing.
     */
    private int stepUnit;

    private boolean refreshPending = true;
    private boolean stopRequested = false;

    private NestedScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Daily step cap from the server. With stepUnit it fixes the day's doudou ceiling maxStep /
     * stepUnit * 10, e.g. 10000 / 2000 * 10 = 50, which checkRewardState and updateMoreWealButton
     * compare with todayTotal.
     */
    private int maxStep;
    /**
     * Doudou already credited today according to the server; syncStepRecords turns it back into
     * steps as todayTotal / 10 * stepUnit to find how much of the cap is used.
     */
    private int todayTotal;
    /**
     * Doudou credited this week according to the server; bindSummaryText shows it in the weekly
     * doudou text.
     */
    private int weekTotal;

    // Ads
    private String adSource;
    private String adChannel;
    private String adCode;
    private String adPosition;
    private String adType;
    private String adCodeId;
    private ChuanshanjiaAdLoader adManager;
    private TTAdNative adNative;
    /**
     * Set when the user clicks the recommended ad or a bound native or feed ad; the next onResume
     * sees it, reloads the ad once and clears it.
     */
    private boolean adShown;
    private TextView adHintText;
    /**
     * Steps offered in the last exchange dialog; onExchangeEvent records them as exchanged and
     * resets this to 0, so one dialog credits its steps once.
     */
    private int exchangeSteps;
    private ArrayList<String> urlList = null;

    private ImageView exportIconView1;

    private ImageView exportIconView2;

    /**
     * Launch action JSON for the first export icon, set by bindExportIcons; onClick launches it
     * only when it is non-empty and logs the click either way.
     */
    private String export1Action;
    private String export2Action;

    private ImageView walkIcon;
    private TextView recordView;
    private TextView weekDistanceView;

    private TextView weekStepView;

    private TextView weekDoudouView;

    /**
     * The day's doudou ceiling, maxStep / stepUnit * 10, recomputed by bindSummaryText whenever
     * stepUnit is non-zero.
     */
    private int maxDoudou;
    private TextView cumulativeDoudouView;
    private TextView moreWealButton;
    /**
     * Latest count read from the step service; it is 0 before the first read, so the walking gif
     * and the tile logic stay off until then.
     */
    private int stepCount;
    private TextView moreWealDescView;

    // today's steps and already converted steps from the local records
    private int dbTodaySteps;
    private int dbConvertedSteps;
    /**
     * One entry per convertible tile, filled by syncStepRecords; its size times stepUnit is what a
     * tile tap converts, e.g. 3 entries × 2000 = 6000 steps. It can hold more entries than the
     * eight tiles startGoldBounce can show.
     */
    private List<Integer> animationSlots = new ArrayList<Integer>();
    // The running float animators of the gold tiles, cancelled before the next bounce.
    private List<ObjectAnimator> floatAnimators = new ArrayList<>();
    /**
     * Records whether the page has been shown before: the first visible hint sets it to 1 without
     * the guide, and every later one fetches the guide.
     */
    private int visibleCount = 0;

    /**
     * Packs the service item, position and URL into the fragment arguments so they come back when
     * the system recreates the fragment; initData reads the URL from them.
     */
    public static StepSportsFragment newInstance(ServiceItemInfo bean, String url, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_service", bean);
        bundle.putInt("extra_position", position);
        bundle.putString(EXTRA_URL, url);
        StepSportsFragment fragment = new StepSportsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice;
     * onDestroy unregisters, pairing with this once per fragment instance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The steps run in a fixed order. Views must exist before initData, whose network callbacks
     * write into them, and initData must create pollHandler before bindStepService, whose
     * connection callback posts to it. onDestroyView releases the receiver, service binding and
     * handlers set up here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_sports, container, false);
        initWebHandler();
        initRefreshRunnable();
        initViews();
        initData();
        bindStepService();
        registerStepReceiver();
        return rootView;
    }

    /**
     * Each time the page becomes visible, a page-view event is logged three seconds later with "1"
     * if stepCount is then above 0 and "2" otherwise. stepCount is read when the delayed runnable
     * runs, not when the hint arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventTracker.getInstance().track("view", "pace_page",
                            "pace_page", stepCount>0?"1":"2",
                            null, null, null, null, null, null);
                }
            }, 3000);
            // visibleCount is still 0 on the first visible hint, so the guide is skipped that time
            // and fetched on each later one.
            if (visibleCount > 0) {
                showGuideDialog();
            }
            visibleCount = 1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Listens for the same "ACTION_ALARM" action that scheduleDailyAlarm broadcasts; onDestroyView
     * unregisters it.
     */
    public void registerStepReceiver() {
        stepReceiver = new GeneralReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ALARM");
        getActivity().registerReceiver(stepReceiver, intentFilter);
    }

    private void initData() {
        adNative = TtAdHelper.getAdManager().createAdNative(QuavafenApplication.getInstance());

        // extract URL from arguments if present
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString(EXTRA_URL);
        }
        pollHandler = new Handler(new StepCountCallback());
        loadStepSummary();
        loadActivities();
        loadRecommends();
        loadExportIcons();
        scheduleDailyAlarm();
    }

    /**
     * Schedules a repeating wake-up broadcast to GeneralReceiver with the action ACTION_ALARM,
     * starting at 00:01 of the current day.
     */
    private void scheduleDailyAlarm() {
        Intent alarmIntent = new Intent(getActivity(), GeneralReceiver.class);
        alarmIntent.setAction("ACTION_ALARM");
        // FLAG_CANCEL_CURRENT with request code 0 cancels the pending intent left by an earlier
        // call before creating a new one, so a recreated view does not add a second live intent
        // for the same alarm.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The time is set to 00:01 of today, which has normally passed when this runs, and
        // AlarmManager delivers an alarm whose start time is already past right away before it
        // begins repeating.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 01);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The interval is one day, so every later firing is again at 00:01.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * Starts the service before binding so it keeps counting after onDestroyView unbinds;
     * BIND_AUTO_CREATE would also create it if it were not yet running.
     */
    private void bindStepService() {
        Intent intent = new Intent(getActivity(), TodayStepService.class);
        getActivity().startService(intent);
        getActivity().bindService(intent,
                stepConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name,
                                                   IBinder service) {
                        // Wraps the binder in the AIDL proxy; every later read goes through this
                        // remote interface and can throw RemoteException.
                        stepService = IStepCounter.Stub.asInterface(service);
                        try {
                            // First read on connect: the count is shown, saved to today's record
                            // keyed by the start of the day, and the weekly totals are reloaded.
                            stepCount = stepService.getCurrentStep();
                            stepText = StepDetailUtils.getStepDetail(stepCount);
                            updateStepCount();

                            long dayStart = DateTimeUtils.getDayStart(System.currentTimeMillis());
                            saveStepRecord(dayStart, stepCount, stepText);
                            loadWeekStats();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Polling starts here, after the connection, and is scheduled even when
                        // the first read failed, so a later poll can still pick the count up.
                        pollHandler.sendEmptyMessageDelayed(
                                MSG_UPDATE_STEPS, stepPollDelay);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE
        );
        // Starts the one-second tick that grows elapsedMillis; onDestroyView removes it again.
        mainHandler.post(elapsedRunnable);
    }

    /**
     * Null until onServiceConnected; StepCountCallback skips the read while it is null but keeps
     * rescheduling itself.
     */
    private IStepCounter stepService;
    private ServiceConnection stepConnection;

    private void initWebHandler() {
        // Bound to the main looper, so messages from AccountManager and WebHandlerManager are
        // handled on the UI thread whatever thread sends them.
        webHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages that arrive after the fragment is detached are ignored.
                if (isDetached()) {
                    return;
                }

                if (msg.what != -1 && msg.what == 11001) {
                    Logger.log(url);
                    boolean cacheFlag = cacheEnabled;
                }

                if (urlList != null && !urlList.isEmpty()) {
                    int size = urlList.size();
                    for (int i = 0; i < size; i++) {
                        String previousUrl = urlList.get(i);
                        if (previousUrl != null) {
                            TextUtils.isEmpty(previousUrl.trim());
                        }
                    }
                }
            }
        };

        // Paired with removeHandler in onDestroyView and onDestroy; without that the manager would
        // keep the fragment alive.
        AccountManager.getInstance().addHandler(webHandler);

        // Each non-blank URL in urlList is registered with WebHandlerManager under its key so
        // messages for that URL reach webHandler; onDestroy unregisters the handler from the
        // manager.
        if (urlList != null && !urlList.isEmpty()) {
            WebHandlerManager handlerManager = WebHandlerManager.getInstance();
            for (String previousUrl : urlList) {
                if (previousUrl != null && !TextUtils.isEmpty(previousUrl.trim())) {
                    handlerManager.register(WebUrlKey.create(previousUrl), webHandler);
                }
            }
        }
    }

    /**
     * Looks up and sets up the views; every text starts from "0" or a default value that the
     * network and step callbacks later replace.
     */
    private void initViews() {

        noDataView = rootView.findViewById(R.id.no_data_view);
        refreshLayout = rootView.findViewById(R.id.swipe);
        int progressViewStartOffset = -0;
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(R.color.login_hint_color);
        // The spinner slides from offset 0 down to 100 dp converted to pixels, e.g. 300 px on a
        // screen with density 3.
        refreshLayout.setProgressViewOffset(true, progressViewStartOffset, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        // A pull reloads the icons, activities and recommendations but not the step summary;
        // loadRecommends is the call that stops the spinner, on success or failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExportIcons();
                loadActivities();
                loadRecommends();
            }
        });
        scrollView = rootView.findViewById(android.support.design.R.id.scrollView);

        adContainer = rootView.findViewById(R.id.fl_ad_container);

        adHintText = rootView.findViewById(R.id.tv_text3);
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadingView = rootView.findViewById(R.id.loading_view);
        iconWalkGif = rootView.findViewById(R.id.icon_walk_gif);
        // Only a non-zero count animates the walking gif. On first creation stepCount is still 0
        // here, so updateStepCount starts it once the service reports steps; after a view
        // recreation the field keeps its earlier count.
        if (stepCount > 0) {
            Glide.with(QuavafenApplication.getInstance()).asGif().load(R.drawable.walkgif).into(iconWalkGif);
        }

        stepCountView = rootView.findViewById(R.id.tv_step);
        convertedDoudouView = rootView.findViewById(R.id.tv_already_converted_doudou);
        cumulativeDoudouView = rootView.findViewById(R.id.tv_cumulative_exchange_doudou);
        moreWealButton = rootView.findViewById(R.id.tv_more_weal);
        // throttleFirst passes the first tap and drops further taps for two seconds, so a burst of
        // taps runs checkRewardState once per two seconds.
        RxView.clicks(moreWealButton).throttleFirst(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object click) throws Exception {
                checkRewardState();
            }
        });
        // The labels start with "0" until bindSummaryText fills in the server totals.
        String convertedText = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_already_converted_doudou), "0");
        convertedDoudouView.setText(Html.fromHtml(convertedText));
        String cumulativeText = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_cumulative_exchange_doudou_zero), "0");
        cumulativeDoudouView.setText(Html.fromHtml(cumulativeText));
        // Same gray label and background that updateMoreWealButton sets when nothing is left to
        // exchange.
        moreWealButton.setText("继续努力");
        moreWealButton.setBackground(QuavafenApplication.getInstance().getResources()
                .getDrawable(R.drawable.bg_fuli_graint_gray));
        moreWealDescView = rootView.findViewById(R.id.tv_more_weal_desc);
        moreWealDescView.setVisibility(View.GONE);

        stepToDoudouDescView = rootView.findViewById(R.id.tv_desc);
        // "2000" is shown as the unit until bindSummaryText replaces it with the server's
        // stepUnit.
        String desc = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.text_step_to_doudou_unit), "2000");
        stepToDoudouDescView.setText(Html.fromHtml(desc));
        stepToDoudouDescView.setVisibility(View.VISIBLE);

        goldDoudouLayout1 = rootView.findViewById(R.id.fl_gold_doudou1);
        goldDoudouLayout2 = rootView.findViewById(R.id.fl_gold_doudou2);
        goldDoudouLayout3 = rootView.findViewById(R.id.fl_gold_doudou3);
        goldDoudouLayout4 = rootView.findViewById(R.id.fl_gold_doudou4);
        goldDoudouLayout5 = rootView.findViewById(R.id.fl_gold_doudou5);
        goldDoudouLayout6 = rootView.findViewById(R.id.fl_gold_doudou6);
        goldDoudouLayout7 = rootView.findViewById(R.id.fl_gold_doudou7);
        goldDoudouLayout8 = rootView.findViewById(R.id.fl_gold_doudou8);

        // All eight tiles share one click path in onClick, so tapping any one converts every
        // pending slot, not just that tile.
        goldDoudouLayout1.setOnClickListener(this);
        goldDoudouLayout2.setOnClickListener(this);
        goldDoudouLayout3.setOnClickListener(this);
        goldDoudouLayout4.setOnClickListener(this);
        goldDoudouLayout5.setOnClickListener(this);
        goldDoudouLayout6.setOnClickListener(this);
        goldDoudouLayout7.setOnClickListener(this);
        goldDoudouLayout8.setOnClickListener(this);

        weekStepView = rootView.findViewById(R.id.tv_cotain_step);
        String weekStr = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_total_week_step), "0");
        weekStepView.setText(Html.fromHtml(weekStr));
        weekStepView.setVisibility(View.VISIBLE);

        weekDistanceView = rootView.findViewById(R.id.tv_cotain_distance);
        String distanceStr = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_total_week_kilometer), "0");
        weekDistanceView.setText(Html.fromHtml(distanceStr));
        weekDistanceView.setVisibility(View.VISIBLE);

        weekDoudouView = rootView.findViewById(R.id.tv_cotain_doudou);
        String doudouStr = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_total_week_doudou), "0");
        weekDoudouView.setText(Html.fromHtml(doudouStr));
        weekDoudouView.setVisibility(View.VISIBLE);

        recordView = rootView.findViewById(R.id.tv_record);
        recordView.setOnClickListener(this);

        exportIconView1 = rootView.findViewById(R.id.iv_export1);
        exportIconView2 = rootView.findViewById(R.id.iv_export2);
        exportIconView1.setOnClickListener(this);
        exportIconView2.setOnClickListener(this);

        bottomLayout1 = rootView.findViewById(R.id.rl_contain_bottom1);
        bottomLayout2 = rootView.findViewById(R.id.rl_contain_bottom2);

        activityRecycler = rootView.findViewById(R.id.recycler_view);
        // Horizontal strip of activity banners; the adapter starts with activityItems, which is
        // null until loadActivities succeeds.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityRecycler.setLayoutManager(manager);
        activityRecycler.setHasFixedSize(true);
        activityAdapter = new ActivityAdapter(getActivity(), activityItems);
        activityRecycler.setAdapter(activityAdapter);
        activityAdapter.setOnItemClickListener(new ActivityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped item's action is turned back into JSON because LaunchRouter takes the
                // action as a JSON string; the position is logged as the banner index.
                StepActivityBean.DataBean.ItemsBean.ActionBean actionBean
                        = activityItems.get(position).getAction();
                Gson gson = new Gson();
                String actionJson = gson.toJson(actionBean);
                if (actionJson == null || TextUtils.isEmpty(actionJson)) {
                    return;
                }
                LaunchRouter.launch(getActivity(), actionJson);
                EventTracker.getInstance().track("click",
                        "pace_page",
                        "to_activity_banner",
                        String.valueOf(position),
                        null, null, null, null, null, null);
            }
        });
    }

    @Override
    void onFragmentVisible() {
        super.onFragmentVisible();
        onVisibleInit();
    }

    private void initRefreshRunnable() {
        // Shows the empty-state view; onDestroy removes any pending run of it from webHandler
        // before dropping the reference.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                emptyPending = true;
                emptyShown = true;
                showNoData();
            }
        };
    }

    /**
     * Changes visibility only when the view exists and is not yet visible, so repeated calls do
     * nothing more.
     */
    private void showNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
            return;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        String curId = AccountManager.getInstance().getAccountId();
        if (lastAccountId == null) {
            lastAccountId = curId;
        }
        if (!TextUtils.equals(lastAccountId, curId)) {
            lastAccountId = curId;
        }

        // When an ad loader exists, each resume reports to it with reportFinish. adShown, set by
        // an ad click, makes the first resume after the click reload the ad and clear the flag.
        if (adManager != null) {
            adManager.reportFinish();
        }

        if (adManager != null && adShown) {
            adManager.reload();
            adShown = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Releases what onCreateView registered, bound and started with this view; a recreated view
     * registers, binds and starts them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stepReceiver != null) {
            getActivity().unregisterReceiver(stepReceiver);
            // Clearing the field makes the same check in onDestroy skip a second unregister, which
            // would throw IllegalArgumentException.
            stepReceiver = null;
        }
        // Unbinding here pairs with the bind in onCreateView, since a recreated view binds again;
        // the service itself keeps running because it was also started.
        getActivity().unbindService(stepConnection);
        // The poll message and the tick both repost themselves, so they are removed here or they
        // would keep updating fields that point at the old layout.
        pollHandler.removeMessages(MSG_UPDATE_STEPS);
        mainHandler.removeCallbacks(elapsedRunnable);
        AccountManager.getInstance().removeHandler(webHandler);
        // The endless tile float animators are cancelled and the list emptied, since they hold the
        // old tile views.
        for (ObjectAnimator floatAnimator : floatAnimators) {
            floatAnimator.cancel();
        }
        floatAnimators.clear();
    }

    /**
     * Runs after onDestroyView, so the receiver is normally already null here and the guard skips
     * it; EventBus is unregistered to pair with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (stepReceiver != null) {
            getActivity().unregisterReceiver(stepReceiver);
            stepReceiver = null;
        }

        if (webInterface != null) {
            webInterface.destory();
            webInterface = null;
        }

        if (noDataView != null) {
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }
        if (loadingView != null) {
            loadingView.release();
            loadingView = null;
        }
        // The handler is removed from both managers and its pending refreshRunnable cleared before
        // the field is dropped, so neither manager keeps a handler of this fragment.
        if (webHandler != null) {
            AccountManager.getInstance().removeHandler(webHandler);
            WebHandlerManager.getInstance().unregister(webHandler);
            webHandler.removeCallbacks(refreshRunnable);
            webHandler = null;
        }

        if (adManager != null) {
            adManager = null;
        }

        refreshRunnable = null;
    }

    private FrameLayout goldDoudouLayout1;
    private FrameLayout goldDoudouLayout2;
    private FrameLayout goldDoudouLayout3;
    private FrameLayout goldDoudouLayout4;
    private FrameLayout goldDoudouLayout5;
    private FrameLayout goldDoudouLayout6;
    private FrameLayout goldDoudouLayout7;
    private String stepText;
    private boolean timerStopped = false;
    private long elapsedMillis = 0L;

    /**
     * Adds one second per run and reposts itself every 1000 ms while timerStopped is false; after
     * 90 runs elapsedMillis is 90000, which formatElapsed shows as 00:01:30.
     */
    private Runnable elapsedRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000L;
            if (!timerStopped) mainHandler.postDelayed(this, 1000L);
        }
    };
    private FrameLayout goldDoudouLayout8;

    /**
     * Window positions of the eight tiles, refilled by animateGoldToCounter on each fly animation.
     */
    private int[] goldPos1, goldPos2, goldPos3, goldPos4, goldPos5, goldPos6, goldPos7, goldPos8;

    /**
     * Dispatches by view id; the eight tile ids fall through to one shared conversion branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_gold_doudou1:

            case R.id.fl_gold_doudou2:

            case R.id.fl_gold_doudou3:

            case R.id.fl_gold_doudou4:

            case R.id.fl_gold_doudou5:

            case R.id.fl_gold_doudou6:

            case R.id.fl_gold_doudou7:

            case R.id.fl_gold_doudou8:
                // A tap that StringUtil.isClickAllowed rejects does nothing.
                if (!StringUtil.isClickAllowed()) {
                    return;
                }
                Log.e("mo", "click");

                // Today's record is keyed by the start of the current day, the same key the poll,
                // syncStepRecords and checkRewardState use.
                long dayStart = DateTimeUtils.getDayStart(System.currentTimeMillis());
                // The amount converted is the number of slots shown times stepUnit steps;
                // animationSlots is filled by syncStepRecords, so a tap with no slots converts 0.
                StepRepository.getInstance(getActivity()).addStepsAsync(dayStart, animationSlots.size() * stepUnit, new StepRepository.StepCallback() {
                    @Override
                    public void onSuccess(StepInfo stepInfo) {
                        animationSlots.clear();
                        // The counter shows whole units of added steps minus whole units of
                        // exchanged steps, 10 doudou each; e.g. with unit 2000, 6500 added and
                        // 2000 exchanged give 3 * 10 - 1 * 10 = 20.
                        int showDoudou = stepInfo.getAddedSteps() / stepUnit * 10 - stepInfo.getExchangedSteps() / stepUnit * 10;
                        // dbConvertedSteps keeps the value from the last syncStepRecords, so
                        // updateMoreWealButton compares the new added steps with that value.
                        dbTodaySteps = stepInfo.getAddedSteps();

                        //点击获取金豆到全部掉落
                        animateGoldToCounter();
                        //显示已兑换豆豆
                        showConvertedDoudou(showDoudou);
                        updateMoreWealButton();
                    }

                    // A failed write leaves the slots and the tiles as they are, so the user can
                    // tap again.
                    @Override
                    public void onFailure(String error) {

                    }
                });
                break;
            // Opens the step history screen and logs the click.
            case R.id.tv_record:
                startActivity(new Intent(getActivity(), StepRecordActivity.class));
                EventTracker.getInstance().track("click",
                        "pace_page",
                        "to_record_page",
                        null,
                        null, null, null, null, null, null);

                break;
            case R.id.iv_export1:
                // An icon whose action is empty or not yet loaded does not launch, but the click
                // is still logged with the icon's index.
                if (export1Action != null && !TextUtils.isEmpty(export1Action)) {
                    LaunchRouter.launch(getActivity(), export1Action);
                }

                EventTracker.getInstance().track("click",
                        "pace_page",
                        "to_icon_reward",
                        "1",
                        null, null, null, null, null, null);

                break;
            case R.id.iv_export2:
                if (export2Action != null && !TextUtils.isEmpty(export2Action)) {
                    LaunchRouter.launch(getActivity(), export2Action);
                }


                EventTracker.getInstance().track("click",
                        "pace_page",
                        "to_icon_reward",
                        "2",
                        null, null, null, null, null, null);

                break;

        }

    }

    /**
     * Two independent checks run in turn, and both can act on one tap. Because the second
     * alternative repeats the todayTotal test, the first runs whenever stepUnit is non-zero and
     * todayTotal equals maxStep / stepUnit * 10, e.g. 50 for a 10000 cap and unit 2000. It then
     * opens the reward center tab through LaunchRouter and logs the click.
     */
    private void checkRewardState() {
        if (stepUnit != 0 && (stepCount > maxStep && todayTotal == maxStep / stepUnit * 10
                || todayTotal == maxStep / stepUnit * 10)) {
            LaunchRouter.launch(getActivity(), "{\n" +
                    "    \"launch\": \"launch_main_tab\",\n" +
                    "    \"launchParams\": {\n" +
                    "      \"code\": \"BONUS_CENTER\",\n" +
                    "      \"tab\": \"web\",\n" +
                    "      \"title\": \"\",\n" +
                    "      \"htmlUrl\": \"http://test.bearsports.example/bookkeeping_service/common?funname=benefit_v2&appid=3&isapp=1\",\n" +
                    "      \"withHead\": true,\n" +
                    "      \"showToolbar\": true,\n" +
                    "      \"clearTop\": false,\n" +
                    "      \"canBlockNetworkImg\": true,\n" +
                    "      \"reloadWhenLogin\": true,\n" +
                    "      \"takeOverBackPressed\": false,\n" +
                    "      \"callbackWhenResumeAndPause\": true,\n" +
                    "      \"isTitleBarImmerse\": true,\n" +
                    "      \"showTitle\": true,\n" +
                    "      \"injectCss\": false,\n" +
                    "      \"injectJs\": false,\n" +
                    "      \"isMyIconWhite\": false,\n" +
                    "      \"mustLogin\": false\n" +
                    "    }\n" +
                    "  }");
            //更多福利
            EventTracker.getInstance().track("click",
                    "pace_page",
                    "to_reward_center",
                    null,
                    null, null, null, null, null, null);

        }
        // The second check offers an exchange when the recorded steps are above 0 and within the
        // daily cap; it rereads today's record so the dialog uses the stored numbers, not the
        // cached fields.
        if (dbTodaySteps > 0
                && dbTodaySteps <= maxStep) {
            //领取
            EventTracker.getInstance().track("click",
                    "pace_page",
                    "to_receive",
                    null,
                    null, null, null, null, null, null);
            long dayStart = DateTimeUtils.getDayStart(System.currentTimeMillis());
            StepRepository.getInstance(getActivity()).getStepInfoAsync(dayStart, new StepRepository.StepCallback() {
                @Override
                public void onSuccess(StepInfo stepInfo) {
                    if (stepInfo != null) {
                        // Unexchanged steps are floored to whole units, 10 doudou each: 5000 added
                        // and 1500 exchanged leave 3500, giving 3500 / 2000 * 10 = 10 with unit
                        // 2000. Less than one unit gives 0 and no dialog.
                        int showDoudou = (stepInfo.getAddedSteps() - stepInfo.getExchangedSteps()) / stepUnit * 10;
                        if (showDoudou > 0) {
                            showExchangeDialog(showDoudou, stepInfo.getAddedSteps() - stepInfo.getExchangedSteps());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }

    }


    /**
     * Flies all eight tiles to the cumulative counter: each tile's window position is read, then
     * the tile translates by its gap to the counter's position while fading to alpha 0 over 500
     * ms.
     */
    private void animateGoldToCounter() {
        int[] countPos = new int[2];
        cumulativeDoudouView.getLocationInWindow(countPos);

        float targetX = countPos[0];
        float targetY = countPos[1];
        goldPos1 = new int[2];
        goldPos2 = new int[2];
        goldPos3 = new int[2];
        goldPos4 = new int[2];
        goldPos5 = new int[2];
        goldPos6 = new int[2];
        goldPos7 = new int[2];
        goldPos8 = new int[2];

        goldDoudouLayout1.getLocationInWindow(goldPos1);
        goldDoudouLayout2.getLocationInWindow(goldPos2);
        goldDoudouLayout3.getLocationInWindow(goldPos3);
        goldDoudouLayout4.getLocationInWindow(goldPos4);
        goldDoudouLayout5.getLocationInWindow(goldPos5);
        goldDoudouLayout6.getLocationInWindow(goldPos6);
        goldDoudouLayout7.getLocationInWindow(goldPos7);
        goldDoudouLayout8.getLocationInWindow(goldPos8);

        Log.i("Don", "animatorSet: " + targetX + "\ny:" + targetY);
        // Translation is the target minus the tile's own window position, e.g. counter at (600,
        // 300) and tile at (100, 800) give translationX 500 and translationY -500, so the tile's
        // corner ends on the counter's corner.
        goldDoudouLayout1.animate()
                .alpha(0)
                .translationX(targetX - goldPos1[0])
                .translationY(targetY - goldPos1[1])
                .setDuration(500)
                .start();
        goldDoudouLayout2.animate()
                .alpha(0)
                .translationX(targetX - goldPos2[0])
                .translationY(targetY - goldPos2[1])
                .setDuration(500)
                .start();

        goldDoudouLayout3.animate()
                .alpha(0)
                .translationX(targetX - goldPos3[0])
                .translationY(targetY - goldPos3[1])
                .setDuration(500)
                .start();


        goldDoudouLayout4.animate()
                .alpha(0)
                .translationX(targetX - goldPos4[0])
                .translationY(targetY - goldPos4[1])
                .setDuration(500)
                .start();


        goldDoudouLayout5.animate()
                .alpha(0)
                .translationX(targetX - goldPos5[0])
                .translationY(targetY - goldPos5[1])
                .setDuration(500)
                .start();

        goldDoudouLayout6.animate()
                .alpha(0)
                .translationX(targetX - goldPos6[0])
                .translationY(targetY - goldPos6[1])
                .setDuration(500)
                .start();

        goldDoudouLayout7.animate()
                .alpha(0)
                .translationX(targetX - goldPos7[0])
                .translationY(targetY - goldPos7[1])
                .setDuration(500)
                .start();

        goldDoudouLayout8.animate()
                .alpha(0)
                .translationX(targetX - goldPos8[0])
                .translationY(targetY - goldPos8[1])
                .setDuration(500)
                .start();

        // Each tile's ViewPropertyAnimator gets this fragment as listener, so onAnimationEnd runs
        // for each tile that finishes; each run resets all eight, leaving the same end state.
        goldDoudouLayout1.animate().setListener(this);
        goldDoudouLayout2.animate().setListener(this);
        goldDoudouLayout3.animate().setListener(this);
        goldDoudouLayout4.animate().setListener(this);
        goldDoudouLayout5.animate().setListener(this);
        goldDoudouLayout6.animate().setListener(this);
        goldDoudouLayout7.animate().setListener(this);
        goldDoudouLayout8.animate().setListener(this);


    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Puts every tile back at its layout position with full opacity and hides it, so the next
     * startGoldBounce shows it in place and visible.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        goldDoudouLayout1.setTranslationX(0);
        goldDoudouLayout1.setTranslationY(0);
        goldDoudouLayout1.setAlpha(1);
        goldDoudouLayout1.setVisibility(View.GONE);
        goldDoudouLayout2.setTranslationX(0);
        goldDoudouLayout2.setTranslationY(0);
        goldDoudouLayout2.setAlpha(1);
        goldDoudouLayout2.setVisibility(View.GONE);
        goldDoudouLayout3.setTranslationX(0);
        goldDoudouLayout3.setTranslationY(0);
        goldDoudouLayout3.setAlpha(1);
        goldDoudouLayout3.setVisibility(View.GONE);
        goldDoudouLayout4.setTranslationX(0);
        goldDoudouLayout4.setTranslationY(0);
        goldDoudouLayout4.setAlpha(1);
        goldDoudouLayout4.setVisibility(View.GONE);
        goldDoudouLayout5.setTranslationX(0);
        goldDoudouLayout5.setTranslationY(0);
        goldDoudouLayout5.setAlpha(1);
        goldDoudouLayout5.setVisibility(View.GONE);
        goldDoudouLayout6.setTranslationX(0);
        goldDoudouLayout6.setTranslationY(0);
        goldDoudouLayout6.setAlpha(1);
        goldDoudouLayout6.setVisibility(View.GONE);
        goldDoudouLayout7.setTranslationX(0);
        goldDoudouLayout7.setTranslationY(0);
        goldDoudouLayout7.setAlpha(1);
        goldDoudouLayout7.setVisibility(View.GONE);
        goldDoudouLayout8.setTranslationX(0);
        goldDoudouLayout8.setTranslationY(0);
        goldDoudouLayout8.setAlpha(1);
        goldDoudouLayout8.setVisibility(View.GONE);


    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Shows the count in the bold asset font, starts the gif for a non-zero count, and recomputes
     * the tiles only once the server config is loaded.
     */
    private void updateStepCount() {
        Log.i("Don", "updateStepCount : " + stepCount);
        // The font file is read from assets on each call.
        stepCountView.setTypeface(Typeface.createFromAsset(QuavafenApplication.getInstance().getAssets(), "din_bold.ttf"));
        stepCountView.setText(String.valueOf(stepCount));
        if (stepCount > 0) {
            Glide.with(QuavafenApplication.getInstance()).asGif().load(R.drawable.walkgif).into(iconWalkGif);
        }
        // Needs maxStep and stepUnit from loadStepSummary and a positive count, since
        // syncStepRecords computes against the cap and the unit. The slots are emptied first so
        // the asynchronous result starts from nothing.
        if (maxStep != 0 && stepUnit != 0 && stepCount > 0) {
            animationSlots.clear();
            syncStepRecords();
        }

    }

    /**
     * Reads today's local record and derives the counter text, the button state and the tile count
     * from it, the live stepCount and the server totals. All work happens in the repository
     * callback, so the fields are read with their values at that time.
     */
    private void syncStepRecords() {
        long dayStart = DateTimeUtils.getDayStart(System.currentTimeMillis());
        StepRepository.getInstance(getActivity()).getStepInfoAsync(dayStart, new StepRepository.StepCallback() {
            @Override
            public void onSuccess(StepInfo stepInfo) {
                // Skipped until the config has set stepUnit, since every count below divides by it.
                if (stepInfo != null && stepUnit != 0) {
                    // today is the step count in the local record; exchanged is how much of it has
                    // already been converted.
                    int today = stepInfo.getAddedSteps();
                    int exchanged = stepInfo.getExchangedSteps();
                    dbTodaySteps = today;
                    dbConvertedSteps = exchanged;
                    // A record with some steps and no more exchanged than added updates the
                    // counter: e.g. unit 2000, 5000 added and 2000 exchanged give 2 * 10 - 1 * 10
                    // = 10.
                    if (today > 0 && today >= exchanged) {
                        int showDoudou = today / stepUnit * 10 - exchanged / stepUnit * 10;
                        showConvertedDoudou(showDoudou);
                        updateMoreWealButton();
                    }
                    // Tiles are computed when nothing is recorded yet, when recorded steps exceed
                    // exchanged ones but stay within the cap, or when everything recorded is
                    // exchanged and the service has counted more since.
                    if (today == 0 || today > 0 && today > exchanged && today <= maxStep
                            || today > 0 && today == exchanged && stepCount > today) {
                        // steps already exchanged on the server and the steps still left for today
                        int convertedSteps = todayTotal / 10 * stepUnit;
                        // Steps still allowed today by the server: todayTotal 20 with unit 2000
                        // means 20 / 10 * 2000 = 4000 converted, so a 10000 cap leaves 6000.
                        int remainingSteps = maxStep - convertedSteps;
                        // With no server room left, or with the record at or above the cap, no
                        // tiles appear and only the button is refreshed.
                        if (remainingSteps > 0 && maxStep - today > 0) {

                            // Steps counted by the service beyond the local record; only a
                            // positive difference yields tiles.
                            int todayAddSteps = stepCount - today;
                            if (todayAddSteps > 0) {
                                // First case, both limits respected: cap 10000, unit 2000 and
                                // todayTotal 0 leave 10000; record 3000 and count 7500 give 4500
                                // new steps, 7500 ≤ 10000 and 4500 ≤ 7000, hence 4500 / 2000 = 2
                                // tiles worth 20.
                                if (stepCount <= remainingSteps && todayAddSteps <= maxStep - today
                                        || today == remainingSteps) {
                                    int showDoudou = todayAddSteps / stepUnit * 10;
                                    int tileCount = todayAddSteps / stepUnit;
                                    animationSlots.clear();
                                    if (showDoudou > 0) {
                                        for (int i = 0; i < tileCount; i++) {
                                            animationSlots.add(i);
                                        }

                                        startGoldBounce(tileCount);

                                    }
                                } else if (todayAddSteps > maxStep - today) {
                                    // Second case, new steps exceed the room left in the record:
                                    // record 3000, count 12000 and cap 10000 give 9000 > 7000, so
                                    // tiles are capped at 7000 / 2000 = 3.
                                    int showDoudou = (maxStep - today) / stepUnit * 10;
                                    int tileCount = (maxStep - today) / stepUnit;
                                    if (showDoudou > 0) {
                                        animationSlots.clear();
                                        for (int i = 0; i < tileCount; i++) {
                                            animationSlots.add(i);
                                        }
                                        startGoldBounce(tileCount);
                                    }
                                } else if (stepCount > remainingSteps) {

                                    // Third case, the count passes the server's remaining room but
                                    // the new steps fit in it: todayTotal 20 leaves 6000, record
                                    // 3000 and count 7000 give 4000 ≤ 6000, so 2 tiles.
                                    if (todayAddSteps <= remainingSteps) {
                                        int showDoudou = todayAddSteps / stepUnit * 10;
                                        int tileCount = todayAddSteps / stepUnit;
                                        animationSlots.clear();
                                        if (showDoudou > 0) {
                                            for (int i = 0; i < tileCount; i++) {
                                                animationSlots.add(i);
                                            }
                                            startGoldBounce(tileCount);

                                        }
                                    } else {
                                        // New steps exceed the server's remaining room, so that
                                        // room decides: todayTotal 40 leaves 2000, record 1000 and
                                        // count 5000 give 4000 > 2000, so 2000 / 2000 = 1 tile.
                                        int showDoudou = remainingSteps / stepUnit * 10;
                                        int tileCount = remainingSteps / stepUnit;
                                        if (showDoudou > 0) {
                                            animationSlots.clear();
                                            for (int i = 0; i < tileCount; i++) {
                                                animationSlots.add(i);
                                            }
                                            startGoldBounce(tileCount);
                                        }
                                    }
                                }

                            }

                        } else {
                            updateMoreWealButton();
                        }

                    }


                    // When everything recorded is exchanged, including an empty record, the
                    // counter switches to its zero text.
                    if (today == exchanged) {
                        showConvertedDoudou(0);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Zero uses its own string resource; any other value is formatted into the regular one, and
     * both are rendered as HTML.
     */
    private void showConvertedDoudou(int doudou) {
        String text = String.format(doudou == 0 ? QuavafenApplication.getInstance().getResources()
                        .getString(R.string.main_cumulative_exchange_doudou_zero) : QuavafenApplication.getInstance().getResources()
                        .getString(R.string.main_cumulative_exchange_doudou)
                , String.valueOf(doudou));
        cumulativeDoudouView.setText(Html.fromHtml(text));
        cumulativeDoudouView.setVisibility(View.VISIBLE);
    }

    /**
     * Three checks run in order and a later match overwrites an earlier one: gray and not
     * clickable when nothing is left to exchange, the orange exchange label when recorded steps
     * exceed exchanged ones, and the more-rewards label once the server total reaches the daily
     * ceiling.
     */
    private void updateMoreWealButton() {
        if (dbTodaySteps == 0 || dbTodaySteps > 0 && dbTodaySteps == dbConvertedSteps) {

            moreWealButton.setText("继续努力");
            moreWealButton.setBackground(QuavafenApplication.getInstance().getResources()
                    .getDrawable(R.drawable.bg_fuli_graint_gray));
            moreWealButton.setClickable(false);


        }
        if (dbTodaySteps > 0 && dbTodaySteps > dbConvertedSteps) {

            moreWealButton.setText("步数换豆豆");
            moreWealButton.setBackground(QuavafenApplication.getInstance().getResources()
                    .getDrawable(R.drawable.bg_fuli_graint_orange));
            moreWealButton.setClickable(true);

        }
        // This check wins over both before it: cap 10000, unit 2000 and todayTotal 50 show the
        // more-rewards label even while unexchanged steps remain.
        if (maxStep > 0 && stepUnit > 0) {
            if (stepCount > maxStep
                    && todayTotal == maxStep / stepUnit * 10
                    || todayTotal == maxStep / stepUnit * 10) {
                moreWealButton.setText("更多福利");
                moreWealButton.setBackground(QuavafenApplication.getInstance().getResources()
                        .getDrawable(R.drawable.bg_fuli_graint_orange));
                moreWealButton.setClickable(true);
            }
        }
    }

    /**
     * Shows the first size tiles, up to eight, each bobbing endlessly around its place; a size of
     * 10 still shows eight tiles.
     */
    private void startGoldBounce(int size) {
        // The floats of an earlier bounce are cancelled so they do not pile up on the tiles.
        for (ObjectAnimator floatAnimator : floatAnimators) {
            floatAnimator.cancel();
        }
        floatAnimators.clear();
        // A size of 0 or less only cancels the old floats and shows nothing new.
        if (size > 0) {
            if (size >= 1) {
                goldDoudouLayout1.setVisibility(View.VISIBLE);

                ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(goldDoudouLayout1, "translationY",
                        new float[]{-5.0f, 5.0f, -5.0f});
                floatAnimator.setDuration(1000);
                // Repeat count -1 is ValueAnimator.INFINITE, so the bob runs until it is cancelled
                // here or in onDestroyView; tiles 1, 4, 6 and 8 swing 5 px and the others 3 px.
                floatAnimator.setRepeatCount(-1);
                floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator.start();
                floatAnimators.add(floatAnimator);
            }
            if (size >= 2) {
                goldDoudouLayout2.setVisibility(View.VISIBLE);
                ObjectAnimator floatAnimator2 = ObjectAnimator.ofFloat(goldDoudouLayout2, "translationY",
                        new float[]{-3.0f, 3.0f, -3.0f});
                floatAnimator2.setDuration(1000);
                floatAnimator2.setRepeatCount(-1);
                floatAnimator2.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator2.start();
                floatAnimators.add(floatAnimator2);

            }
            if (size >= 3) {
                goldDoudouLayout3.setVisibility(View.VISIBLE);
                ObjectAnimator floatAnimator3 = ObjectAnimator.ofFloat(goldDoudouLayout3, "translationY",
                        new float[]{-3.0f, 3.0f, -3.0f});
                floatAnimator3.setDuration(1000);
                floatAnimator3.setRepeatCount(-1);
                floatAnimator3.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator3.start();
                floatAnimators.add(floatAnimator3);
            }
            if (size >= 4) {
                goldDoudouLayout4.setVisibility(View.VISIBLE);
                ObjectAnimator floatAnimator4 = ObjectAnimator.ofFloat(goldDoudouLayout4, "translationY",
                        new float[]{-5.0f, 5.0f, -5.0f});
                floatAnimator4.setDuration(1000);
                floatAnimator4.setRepeatCount(-1);
                floatAnimator4.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator4.start();
                floatAnimators.add(floatAnimator4);
            }
            if (size >= 5) {
                goldDoudouLayout5.setVisibility(View.VISIBLE);
                ObjectAnimator floatAnimator5 = ObjectAnimator.ofFloat(goldDoudouLayout5, "translationY",
                        new float[]{-3.0f, 3.0f, -3.0f});
                floatAnimator5.setDuration(1000);
                floatAnimator5.setRepeatCount(-1);
                floatAnimator5.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator5.start();
                floatAnimators.add(floatAnimator5);
            }
            if (size >= 6) {
                goldDoudouLayout6.setVisibility(View.VISIBLE);
                // Tile 6 is first nudged down 5 px before its float starts.
                // The listener a tap left on this animator is cleared, so this nudge's end does not
                // hide the tiles.
                goldDoudouLayout6.animate().translationY(5).setListener(null).start();
                ObjectAnimator floatAnimator6 = ObjectAnimator.ofFloat(goldDoudouLayout6, "translationY",
                        new float[]{-5.0f, 5.0f, -5.0f});
                floatAnimator6.setDuration(1000);
                floatAnimator6.setRepeatCount(-1);
                floatAnimator6.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator6.start();
                floatAnimators.add(floatAnimator6);
            }
            if (size >= 7) {
                goldDoudouLayout7.setVisibility(View.VISIBLE);
                ObjectAnimator floatAnimator7 = ObjectAnimator.ofFloat(goldDoudouLayout7, "translationY",
                        new float[]{-3.0f, 3.0f, -3.0f});
                floatAnimator7.setDuration(1000);
                floatAnimator7.setRepeatCount(-1);
                floatAnimator7.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator7.start();
                floatAnimators.add(floatAnimator7);
            }

            if (size >= 8) {
                goldDoudouLayout8.setVisibility(View.VISIBLE);
                ObjectAnimator floatAnimator8 = ObjectAnimator.ofFloat(goldDoudouLayout8, "translationY",
                        new float[]{-5.0f, 5.0f, -5.0f});
                floatAnimator8.setDuration(1000);
                floatAnimator8.setRepeatCount(-1);
                floatAnimator8.setRepeatMode(ValueAnimator.REVERSE);
                floatAnimator8.start();
                floatAnimators.add(floatAnimator8);
            }
        }

    }

    /**
     * Handles the step-poll message on pollHandler: it reads the service, updates only on a change
     * and reschedules itself.
     */
    class StepCountCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_STEPS) {

                if (stepService != null) {
                    // A failed read keeps the last count, so nothing is shown or saved for it.
                    int step = stepCount;
                    String stepText = "";
                    try {
                        step = stepService.getCurrentStep();
                        stepText = StepDetailUtils.getStepDetail(step);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    long dayStart = DateTimeUtils.getDayStart(System.currentTimeMillis());
                    // Only a changed count updates the view, reruns the tile sync and saves the
                    // record, so a count that stays the same causes no repository writes.
                    if (stepCount != step) {
                        stepCount = step;
                        updateStepCount();
                        saveStepRecord(dayStart, stepCount, stepText);
                    }
                }
                // Rescheduled on every pass, even with no service yet, so polling continues until
                // onDestroyView removes the message.
                pollHandler.sendEmptyMessageDelayed(MSG_UPDATE_STEPS, stepPollDelay);
            }
            // Returning false lets the Handler's own handleMessage run as well, which a plain
            // Handler leaves empty.
            return false;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with two-digit padding: 3725000 ms is
     * 3725 s, shown as 01:02:05. Hours are not wrapped at 24, so 90000000 ms shows 25:00:00.
     */
    public static String formatElapsed(long millis) {
        long seconds = millis / 1000L;
        int secPart = (int) (seconds % 60L);
        int minutes = (int) (seconds / 60L % 60L);
        int hours = (int) (seconds / 3600L);
        return String.format("%02d:%02d:%02d", hours, minutes, secPart);
    }


    /**
     * Writes the count and its detail text into the record for dayStart, then reloads the weekly
     * totals from the stored data once the write has succeeded.
     */
    public void saveStepRecord(long dayStart, int stepCount, String stepText) {
        StepRepository.getInstance(getActivity()).updateStepInfoAsync(dayStart, stepCount, stepText, new StepRepository.StepCallback() {
            @Override
            public void onSuccess(StepInfo stepInfo) {
                loadWeekStats();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Asks the repository for the records from the first to the last day of the current week,
     * merged into one StepInfo, and shows its step and distance totals.
     */
    private void loadWeekStats() {
        List<String> weekday = DateTimeUtils.getWeekDays();
        long start = 0;
        long end = 0;
        // If getWeekDays returns nothing, both bounds stay 0 and that range is queried.
        if (weekday != null && weekday.size() > 0) {
            String weekStart = weekday.get(0);
            String weekEnd = weekday.get(weekday.size() - 1);
            start = DateTimeUtils.parseDate(weekStart);
            end = DateTimeUtils.parseDate(weekEnd);
        }
        StepRepository.getInstance(getActivity()).getMergedStepInfoAsync(start, end, new StepRepository.StepCallback() {
            @Override
            public void onSuccess(StepInfo stepInfo) {
                if (stepInfo != null) {
                    int weekSteps = stepInfo.getStepNum();
                    // Below 10000 the raw count is shown; from 10000 on, the count is shown in
                    // ten-thousands with one decimal.
                    if (weekSteps < 10000) {
                        String strStep = String.format(QuavafenApplication.getInstance().getResources()
                                .getString(R.string.main_total_week_step), String.valueOf(weekSteps));
                        weekStepView.setText(Html.fromHtml(strStep));

                    } else {
                        // DecimalFormat "0.0" rounds to one decimal: 12345 steps give 1.2345,
                        // shown as 1.2.
                        DecimalFormat df = new DecimalFormat("0.0");
                        String tenThousandStr = df.format(weekSteps / 10000f);
                        String strStep = String.format(QuavafenApplication.getInstance().getResources()
                                .getString(R.string.main_total_week_million_step), tenThousandStr);
                        weekStepView.setText(Html.fromHtml(strStep));
                    }
                    // The merged record's calories string is parsed as a number and shown with one
                    // decimal, e.g. "3.46" as 3.5, in the weekly kilometre text; an empty value
                    // leaves that text unchanged.
                    if (stepInfo.getCalories() != null && !TextUtils.isEmpty(stepInfo.getCalories())) {
                        DecimalFormat df = new DecimalFormat("0.0");
                        String distance = df.format(Double.valueOf(stepInfo.getCalories()).doubleValue());
                        String distanceText = String.format(QuavafenApplication.getInstance().getResources()
                                .getString(R.string.main_total_week_kilometer), distance);
                        weekDistanceView.setText(Html.fromHtml(distanceText));
                    }

                    weekStepView.setVisibility(View.VISIBLE);
                    weekDistanceView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i("Don", "更新本周数据 onFailed: " + error);

            }
        });
    }

    /**
     * Fetches the day's step config and totals; the response must carry result.status 1 and a data
     * object, otherwise no field changes.
     */
    private void loadStepSummary() {
        SportApi.getInstance().fetchSportIndex(new SportApi.SportCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    JSONObject resultObj = result.optJSONObject("result");
                    if (resultObj == null) {
                        return;
                    }
                    int status = resultObj.optInt("status");
                    if (status != 1) {
                        return;
                    }
                    // data is read from the top level of the response, beside result, not from
                    // inside it.
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    maxStep = data.optInt("maxStep");
                    todayTotal = data.optInt("todayTotal");
                    weekTotal = data.optInt("weekTotal");
                    // optInt yields 0 for a missing field, so a response without unit leaves
                    // stepUnit at 0 and the tile logic stays off.
                    stepUnit = data.optInt("unit");

                    // The texts are bound before updateStepCount, and the fields were set just
                    // above, so the new maxStep and stepUnit are in place when it decides whether
                    // to sync tiles.
                    bindSummaryText();

                    updateStepCount();
                }

            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Fills the converted, weekly and unit texts and the more-rewards description from the fields
     * set by loadStepSummary.
     */
    private void bindSummaryText() {

        String convertedText = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_already_converted_doudou), String.valueOf(todayTotal));
        convertedDoudouView.setText(Html.fromHtml(convertedText));

        convertedDoudouView.setVisibility(View.VISIBLE);

        if (stepUnit != 0) {
            // E.g. cap 10000 and unit 2000 give 10000 / 2000 * 10 = 50; with unit 0 the previous
            // value is kept.
            maxDoudou = maxStep / stepUnit * 10;
        }

        String weekDoudouText = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.main_total_week_doudou), String.valueOf(weekTotal));
        weekDoudouView.setText(Html.fromHtml(weekDoudouText));
        weekDoudouView.setVisibility(View.VISIBLE);

        String desc = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.text_step_to_doudou_unit), String.valueOf(stepUnit));
        stepToDoudouDescView.setText(Html.fromHtml(desc));

        String moreWealDesc = String.format(QuavafenApplication.getInstance().getResources()
                .getString(R.string.text_more_weal_desc), String.valueOf(maxStep));
        moreWealDescView.setText(Html.fromHtml(moreWealDesc));
        moreWealDescView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the two export icons; they are hidden when the request fails or returns no items, and
     * left as they are when the response lacks result, status 1 or data.
     */
    private void loadExportIcons() {
        SportApi.getInstance().fetchSportIcon(new SportApi.SportCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                if (result != null) {
                    JSONObject resultObj = result.optJSONObject("result");
                    if (resultObj == null) {
                        return;
                    }
                    int status = resultObj.optInt("status");
                    if (status != 1) {
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    // Gson maps the whole response, wrapper included, into the bean.
                    ExportIconInfoBean exportIconInfoBean = gson.fromJson(result.toString(), ExportIconInfoBean.class);
                    List<ExportIconInfoBean.DataBean.ItemsBean> items = exportIconInfoBean.getData().getItems();

                    if (items != null && items.size() > 0) {
                        bindExportIcons(items);
                    } else {
                        exportIconView1.setVisibility(View.GONE);
                        exportIconView2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                exportIconView1.setVisibility(View.GONE);
                exportIconView2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each action is serialised to JSON for onClick to hand to LaunchRouter. With one item only
     * the first icon is updated, and the second keeps whatever state it had.
     */
    private void bindExportIcons(List<ExportIconInfoBean.DataBean.ItemsBean> items) {
        int size = items.size();
        Gson gson = new Gson();

        // The first item binds the first icon and the second item the second icon; further items
        // have no icon.
        if (size >= 1) {
            String imgUrl = items.get(0).getBefore_click_img_url();
            String name = items.get(0).getTitle();
            export1Action = gson.toJson(items.get(0).getAction());
            Glide.with(QuavafenApplication.getInstance()).load(imgUrl).into(exportIconView1);
            exportIconView1.setVisibility(View.VISIBLE);
        }
        if (size >= 2) {
            String imgUrl = items.get(1).getBefore_click_img_url();
            String name = items.get(1).getTitle();
            export2Action = gson.toJson(items.get(1).getAction());
            Glide.with(QuavafenApplication.getInstance()).load(imgUrl).into(exportIconView2);
            exportIconView2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the guide config and, when open is true and guidePage.launchParams holds an htmlUrl,
     * shows that page in a guide dialog.
     */
    private void showGuideDialog() {
        SportApi.getInstance().fetchSportGuide(new SportApi.SportCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    boolean open = result.optBoolean("open");
                    if (!open) return;
                    JSONObject guidePage = result.optJSONObject("guidePage");
                    if (guidePage != null) {
                        JSONObject launchParams = guidePage.optJSONObject("launchParams");
                        if (launchParams != null) {
                            // 检查 launchParams 中是否有 htmlUrl 字段
                            String htmlUrl = launchParams.optString("htmlUrl");
                            // optString gives an empty string for a missing key, so a missing
                            // htmlUrl shows no dialog.
                            if (!TextUtils.isEmpty(htmlUrl)) {
                                // 创建 NewGuideDialogFragment 并显示
                                NewGuideDialogFragment fragment = NewGuideDialogFragment.newInstance(htmlUrl);
                                // The child fragment manager ties the dialog to this fragment's
                                // lifecycle.
                                fragment.show(getChildFragmentManager(), "guide");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Loads the activity banners with the same result, status and data checks; a non-empty list
     * replaces the current one and reveals the banner block.
     */
    private void loadActivities() {
        SportApi.getInstance().fetchHotActivity(new SportApi.SportCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    JSONObject resultObj = result.optJSONObject("result");
                    if (resultObj == null) {
                        return;
                    }
                    int status = resultObj.optInt("status");
                    if (status != 1) {
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    StepActivityBean stepActivityBean = gson.fromJson(result.toString(), StepActivityBean.class);
                    List<StepActivityBean.DataBean.ItemsBean> items
                            = stepActivityBean.getData().getItems();

                    // An empty or missing list leaves the previous banners in place.
                    if (items != null && items.size() > 0) {
                        setActivityItems(items);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    /**
     * Loads the recommendations; only the first item's ad code is used, through loadRecommendAd.
     */
    private void loadRecommends() {
        SportApi.getInstance().fetchRecommend(new SportApi.SportCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The swipe spinner is stopped by every answer and by a failure.
                refreshLayout.setRefreshing(false);
                if (result != null) {
                    JSONObject resultObj = result.optJSONObject("result");
                    if (resultObj == null) {
                        return;
                    }
                    int status = resultObj.optInt("status");
                    if (status != 1) {
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        StepRecommendBean stepRecommendBean = gson.fromJson(result.toString(), StepRecommendBean.class);
                        List<StepRecommendBean.DataBean.ItemsBean> items
                                = stepRecommendBean.getData().getItems();

                        if (items != null && items.size() > 0) {
                            // Only a non-empty list reaches the ad loader.
                            loadRecommendAd(items);
                        }
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Asks the server for the exchange popup for the given doudou and steps and shows
     * ExchangeFragmentDialog with the answer.
     */
    private void showExchangeDialog(int doudou, int steps) {
        SportApi.getInstance().fetchPopup(doudou, steps, new SportApi.SportCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    JSONObject resultObj = result.optJSONObject("result");
                    if (resultObj == null) {
                        return;
                    }
                    int status = resultObj.optInt("status");
                    if (status != 1) {
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    ExchangeInfoBean exchangeInfoBean = gson.fromJson(result.toString(), ExchangeInfoBean.class);
                    if (exchangeInfoBean != null) {
                        ExchangeFragmentDialog exchangeFragmentDialog = ExchangeFragmentDialog.newInstance(exchangeInfoBean, doudou, steps);
                        exchangeFragmentDialog.show(getFragmentManager(), "");
                        // Stored only after the dialog is shown, so onExchangeEvent has steps to
                        // credit only for a dialog that appeared.
                        exchangeSteps = steps;
                    }
                }

            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * The field and the adapter get the same list, so banner clicks index the data on screen.
     */
    private void setActivityItems(List<StepActivityBean.DataBean.ItemsBean> items) {
        activityItems = items;
        activityAdapter.setData(activityItems);
        bottomLayout1.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the first recommendation's code id to fetch the ad config, turns each adInfo entry into
     * an AdInfoBean and hands the list to showAdList; an empty code stops here.
     */
    private void loadRecommendAd(List<StepRecommendBean.DataBean.ItemsBean> items) {
        adCode = items.get(0).getAction().getLaunchParams().getCodeId();
        if (adCode == null || TextUtils.isEmpty(adCode)) {
            return;
        }
        AdManager.getInstance().loadAdConfig(adCode, new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject resultJson = result.optJSONObject("result");
                int status = resultJson.optInt("status");

                if (status == 1) {
                    JSONObject data = result.optJSONObject("data");
                    JSONArray arr = data.optJSONArray("adInfo");
                    if (arr == null) {
                        return;
                    }
                    List<AdInfoBean> list = new ArrayList<>();
                    AdInfoBean adInfoBean;
                    for (int i = 0; i < arr.length(); i++) {
                        adInfoBean = new AdInfoBean();
                        try {
                            JSONObject infoJson = arr.getJSONObject(i);
                            adInfoBean.setAdId(infoJson.optInt("adId"));
                            adInfoBean.setComeId(infoJson.optString("comeId"));
                            adInfoBean.setShowType(infoJson.optString("showType"));
                            adInfoBean.setSpaceId(infoJson.optInt("spaceId"));
                            adInfoBean.setCodeId(infoJson.optString("codeId"));
                            // uuId and taskCode come from data, so every bean in the list shares
                            // them.
                            adInfoBean.setUuId(data.optString("uuId"));
                            adInfoBean.setTaskCode(data.optString("taskCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        list.add(adInfoBean);
                    }
                    showAdList(list);
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.i("Don", "onFailed: " + msg.toString());
            }
        });
    }

    /**
     * Creates a new loader for each ad list and keeps it in adManager for onResume; the ads go
     * into adContainer, and the hint text appears once an ad is shown.
     */
    private void showAdList(List<AdInfoBean> adInfoList) {
        adManager = ChuanshanjiaAdLoader.create(getActivity());
        adManager.loadAds(adInfoList, 103, adContainer, new ChuanshanjiaAdLoader.AdEventCallback() {
            @Override
            public void onAdShown() {
                adHintText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                // Marks the click for onResume, which reloads the ad when the user comes back.
                adShown = true;
            }

            @Override
            public void onRewardViewShown(View accessView) {
            }
        });
    }

    /**
     * Requests one native banner for adCodeId at 343×90 through the ad SDK, logs the request
     * first, and on success inflates the banner layout into adContainer.
     */
    private void loadBannerNativeAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(343, 90)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();

        EventTracker.getInstance().track("view",
                "outside_ad",
                "request_ad",
                "chuanshanjia",
                adSource,
                adChannel,
                "" + adCode,
                adPosition,
                adType,
                null);

        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                EventTracker.getInstance().trackWithExtras("state",
                        "outside_ad",
                        "request_ad_failed",
                        "chuanshanjia",
                        adSource,
                        adChannel,
                        "" + adCode,
                        adPosition,
                        adType,
                        null,
                        "" + code,
                        null, null, null, null);
                ToastUtils.showIfEnabled(getActivity(), "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad of the list is shown.
                if (ads.get(0) == null) {
                    return;
                }
                View adView = LayoutInflater.from(getContext())
                        .inflate(R.layout.ad_banner_img, adContainer, false);
                if (adView == null) {
                    return;
                }
                // Old content is removed first, so the container holds one ad view at a time.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                bindNativeAd(adView, ads.get(0));
                bottomLayout2.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Fills the title and the first valid image, then registers the whole view as the click area;
     * a click and a creative click log the same two events and set adShown.
     */
    private void bindNativeAd(View adView, TTNativeAd ad) {
        TextView tvAdTitle = adView.findViewById(R.id.tv_ad_title);
        tvAdTitle.setText(ad.getDescription());
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                RoundedImageView riv = adView.findViewById(R.id.riv_ad_img);
                Glide.with(QuavafenApplication.getInstance()).load(image.getImageUrl()).into(riv);
            }
        }
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        ArrayList<View> creativeViewList = new ArrayList<>();
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        EventTracker.getInstance().track("click",
                                "outside_ad",
                                "click_ad",
                                "chuanshanjia",
                                adSource,
                                adChannel,
                                "" + adCode,
                                adPosition,
                                adType,
                                null);
                        EventTracker.getInstance().track("click",
                                "mine",
                                "to_advertisement",
                                null,
                                null, null, null, null, null, null);
                        if (ad != null) {
                            adShown = true;
                            ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "被点击");
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        EventTracker.getInstance().track("click",
                                "outside_ad",
                                "click_ad",
                                "chuanshanjia",
                                adSource,
                                adChannel,
                                "" + adCode,
                                adPosition,
                                adType,
                                null);
                        EventTracker.getInstance().track("click",
                                "mine",
                                "to_advertisement",
                                null,
                                null, null, null, null, null, null);

                        if (ad != null) {
                            adShown = true;
                            ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "被创意按钮被点击");
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (!adShowPending) return;
                        EventTracker.getInstance().track("view",
                                "outside_ad",
                                "show_ad",
                                "chuanshanjia",
                                adSource,
                                adChannel,
                                "" + adCode,
                                adPosition,
                                adType,
                                null);
                        adShowPending = false;
                        if (ad != null) {
                            ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "展示");
                        }
                    }
                });
    }

    /**
     * Requests one feed ad for adCodeId at 640×320, logging the request first; on success it
     * replaces the container content with the banner layout.
     */
    private void loadFeedAd() {
        EventTracker.getInstance().track("view",
                "outside_ad",
                "request_ad",
                "chuanshanjia",
                adSource,
                adChannel,
                "" + adCode,
                adPosition,
                adType,
                null);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                EventTracker.getInstance().trackWithExtras("state",
                        "outside_ad",
                        "request_ad_failed",
                        "chuanshanjia",
                        adSource,
                        adChannel,
                        "" + adCode,
                        adPosition,
                        adType,
                        null,
                        "" + code,
                        null, null, null, null);
                ToastUtils.showIfEnabled(getActivity(), "load error : " + code + ", " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty list shows a toast through ToastUtils.showIfEnabled and leaves the
                // container as it was.
                if (ads == null || ads.isEmpty()) {
                    ToastUtils.showIfEnabled(getActivity(), "on FeedAdLoaded: ad is null!");
                    return;
                }
                View adView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.ad_banner_img, adContainer, false);
                if (adView == null) {
                    return;
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
                bindFeedAd(adView, ads.get(0));
                bottomLayout2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Registers click handling for the ad first, then fills either the video or the image part.
     */
    private void bindFeedAd(View adView, TTFeedAd ad) {
        bindFeedInteraction(ad, adView);

        // image mode 5 is a video ad
        if (ad.getImageMode() == 5) {
            bindFeedVideo(ad, adView);
        } else {
            bindFeedImage(ad, adView);
        }

    }

    /**
     * Same title and click registration as bindNativeAd, applied to a feed ad.
     */
    private void bindFeedInteraction(TTFeedAd ad, View adView) {
        TextView tvAdTitle = adView.findViewById(R.id.tv_ad_title);
        tvAdTitle.setText(ad.getDescription());
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        ArrayList<View> creativeViewList = new ArrayList<>();
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        EventTracker.getInstance().track("click",
                                "outside_ad",
                                "click_ad",
                                "chuanshanjia",
                                adSource,
                                adChannel,
                                "" + adCode,
                                adPosition,
                                adType,
                                null);
                        EventTracker.getInstance().track("click",
                                "mine",
                                "to_advertisement",
                                null,
                                null, null, null, null, null, null);
                        if (ad != null) {
                            adShown = true;
                            ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "被点击");
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        EventTracker.getInstance().track("click",
                                "outside_ad",
                                "click_ad",
                                "chuanshanjia",
                                adSource,
                                adChannel,
                                "" + adCode,
                                adPosition,
                                adType,
                                null);
                        EventTracker.getInstance().track("click",
                                "mine",
                                "to_advertisement",
                                null,
                                null, null, null, null, null, null);
                        if (ad != null) {
                            adShown = true;
                            ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "被创意按钮被点击");
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (!adShowPending) return;
                        EventTracker.getInstance().track("view",
                                "outside_ad",
                                "show_ad",
                                "chuanshanjia",
                                adSource,
                                adChannel,
                                "" + adCode,
                                adPosition,
                                adType,
                                null);
                        adShowPending = false;
                        if (ad != null) {
                            ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "展示");
                        }
                    }
                });
    }

    /**
     * Loads the first valid image into the rounded image view; an ad without images leaves the
     * layout's default.
     */
    private void bindFeedImage(TTFeedAd ad, View adView) {
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                RoundedImageView riv = adView.findViewById(R.id.riv_ad_img);
                Glide.with(QuavafenApplication.getInstance()).load(image.getImageUrl()).into(riv);
            }
        }
    }

    /**
     * The video callbacks only show toasts; the ad's own view, when present, replaces the content
     * of the video container.
     */
    private void bindFeedVideo(TTFeedAd ad, View adView) {
        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (ad != null) {
                    ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "onVideoLoad");
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoError(int errCode, int extraCode) {
                ToastUtils.showIfEnabled(getActivity(), "广告" + errCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (ad != null) {
                    ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "onVideoAdStartPlay");
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (ad != null) {
                    ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "onVideoAdPaused");
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                if (ad != null) {
                    ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "onVideoAdContinuePlay");
                }
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                if (ad != null) {
                    ToastUtils.showIfEnabled(getActivity(), "广告" + ad.getTitle() + "onVideoAdComplete");
                }
            }
        });
        View videoView = ad.getAdView();
        if (videoView != null) {
            FrameLayout container = adView.findViewById(R.id.fl_video_container);
            container.removeAllViews();
            container.addView(videoView);
        }
    }

    /**
     * A tab refresh reloads the server summary and resyncs the tiles against today's record; both
     * run asynchronously.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTabEvent(RefreshTabEvent eventBean) {
        loadStepSummary();
        syncStepRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeEvent(ExchangeEvent eventBean) {
        // 0 means no exchange is waiting for its reward, so there is nothing to confirm.
        if (exchangeSteps == 0) {
            return;
        }
        // The steps are added to today's exchanged count in the local record, then the summary and
        // tiles are reloaded so the counter and the button reflect the exchange.
        long dayStart = DateTimeUtils.getDayStart(System.currentTimeMillis());
        StepRepository.getInstance(getActivity()).addExchangedStepsAsync(dayStart, exchangeSteps, new StepRepository.StepCallback() {
            @Override
            public void onSuccess(StepInfo stepInfo) {
                loadStepSummary();
                syncStepRecords();
            }

            @Override
            public void onFailure(String error) {

            }
        });
        // Confirmed once: a later reward of another kind must not credit the same steps again.
        exchangeSteps = 0;

    }

    private void onVisibleInit() {
    }

}
