/*
 * Runs MainActivity's step-sports screen against the test BackendServer, a fake step-counter
 * sensor and a real TodayStepService binder, and checks steps, reward tiles, exchanges,
 * server-driven content and lifecycle clean-up. setUp activates an account and empties the step
 * table. walk feeds sensor readings, and start opens the screen and waits for its first index
 * request and today's stored row. nextPoll advances virtual time so the fragment polls the step
 * service again, and settle drains work posted back from other threads. The static waitFor, await
 * and settle helpers are also used by StartTest.
 */
package com.gardetor.bearbill.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlara.bearsports.R;
import com.gardetor.bearbill.MainActivity;
import com.gardetor.bearbill.bean.RefreshTabEvent;
import com.gardetor.bearsports.bean.ExchangeInfoBean;
import com.gardetor.bearsports.data.SportApi;
import com.gardetor.bearsports.data.StepRepository;
import com.gardetor.bearsports.event.ExchangeEvent;
import com.gardetor.bearsports.ui.activity.StepRecordActivity;
import com.gardetor.bearsports.ui.activity.StepRecordActivityTest;
import com.gardetor.bearsports.ui.dialog.ExchangeFragmentDialog;
import com.gardetor.bearsports.ui.dialog.NumberPickerDialog;
import com.google.gson.Gson;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.backend.BackendServer;
import com.today.step.lib.IStepCounter;
import com.today.step.lib.TodayStepService;
import com.vest.database.AppDatabase;
import com.vest.database.entity.StepInfo;
import com.vest.util.DateTimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StepSportsFragmentTest {
    private Application app;
    private Sensor counter;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Polls for about five seconds at most: 100 rounds that each drain the main looper, check the
     * condition, then sleep 50 ms of real time. Returns false on timeout instead of throwing, and
     * exceptions from cond propagate.
     */
    public static boolean waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void await(Callable<Boolean> cond) throws Exception {
        assertTrue(waitFor(cond));
    }

    /**
     * Drains the main looper 20 times with 50 ms real sleeps, about one second, so results posted
     * back from background threads are applied before assertions.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** An activated account, an empty step table, and TodayStepService counting the sensor. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        AccountManager.getInstance().saveAccount(null, null);
        // Activates through AdManager and blocks until a token is saved, so every test starts with
        // an activated account.
        AdManager.getInstance().requestAccount(new Callback());
        assertTrue(waitFor(() -> AccountManager.getInstance().getAccessToken() != null));
        AppDatabase.getInstance(app).getWritableDatabase().delete(AppDatabase.TABLE_NAME_STEP, null, null);
        // A fake step-counter sensor, registered with the sensor manager so TodayStepService can
        // listen to it and walk can fire events at it.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(counter);
        // A created service whose binder is returned to every bindService for TodayStepService, so
        // the fragment reads real counts from the fake sensor.
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(null));
    }

    /** Destroyed, so the fragment leaves the EventBus that outlives the test. */
    @After
    public void tearDown() {
        // Null when a test has already destroyed the activity itself, as
        // aRecreatedViewBindsOnceAndTheDestroyedFragmentStopsPolling does, so the lifecycle is not
        // run twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Implements both callback interfaces, so a single object can collect replies from AdManager
     * and SportApi. onFailed and onFailure both store the message in error, and each callback
     * overwrites the previous value.
     */
    public static class Callback implements AdManager.AdCallback, SportApi.SportCallback {
        public JSONObject reply;
        public String error;

        @Override
        public void onSuccess(JSONObject o) {
            reply = o;
        }

        @Override
        public void onFailed(String msg) {
            error = msg;
        }

        @Override
        public void onFailure(String msg) {
            error = msg;
        }
    }

    /** Today's steps as the sensor reports them: the first event of a day is its base. */
    private void walk(int steps) {
        // Always sends 1000 and then 1000 + steps. A later call sends 1000 again, which matches
        // the day's base, so walk(7000) after walk(5000) means a total of 7000 rather than 7000
        // more.
        for (float value : new float[]{1000, 1000 + steps}) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{value}).setTimestamp(1).build());
        }
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits until the screen has sent its index request and today's row exists, then settles
        // so the first UI update is in place.
        assertTrue(waitFor(() -> !BackendServer.received("/sport/index").isEmpty() && today() != null));
        settle();
    }

    private void nextPoll() throws Exception {
        // Three seconds of virtual time is enough for the fragment's next poll of the step
        // service, as the tests expect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(DialogFragment d, int id) {
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }

    /**
     * Counts the visible tiles among the eight tile frames; a hidden tile counts as zero.
     */
    private int tiles() {
        int n = 0;
        for (int id : new int[]{R.id.fl_gold_doudou1, R.id.fl_gold_doudou2, R.id.fl_gold_doudou3, R.id.fl_gold_doudou4,
                R.id.fl_gold_doudou5, R.id.fl_gold_doudou6, R.id.fl_gold_doudou7, R.id.fl_gold_doudou8}) {
            n += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private void tapTile() throws Exception {
        // Waits 1.1 s of real time before clicking the first tile, then settles so the credit and
        // the redrawn screen are in place before assertions.
        Thread.sleep(1100);
        activity.findViewById(R.id.fl_gold_doudou1).performClick();
        settle();
    }

    private StepInfo today() {
        // The day's row is keyed by the start of the current day, the same key used by the
        // StepRepository calls in the tests.
        return AppDatabase.getInstance(app).stepDao().queryByTime(DateTimeUtils.getDayStart(System.currentTimeMillis()));
    }

    private String launched() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // Returns the class name and the launch JSON extra as one string, so callers can check
        // both with contains or startsWith.
        return next[0].getComponent().getClassName() + " " + next[0].getStringExtra(MainActivity.EXTRA_LAUNCH_JSON);
    }

    /**
     * The offer dialog is found by the empty tag and the reward dialog by "DEFAULT", as the tests
     * below use them.
     */
    private DialogFragment dialog(String tag) throws Exception {
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps "more weal", then the exchange dialog's button; returns the reward dialog. */
    private DialogFragment exchange() throws Exception {
        activity.findViewById(R.id.tv_more_weal).performClick();
        dialog("").getView().findViewById(R.id.tv_goto_exchange).performClick();
        return dialog("DEFAULT");
    }

    @Test
    public void sensorStepsReachTheScreenTheDayRowAndTheWeek() throws Exception {
        walk(5000);
        start();
        assertEquals("5000", text(R.id.tv_step));
        // 5000 steps are expected to give "3.50" for calories in the stored row and 3.5 for
        // distance in the weekly text.
        assertEquals("3.50", today().getCalories());
        assertTrue(waitFor(() -> text(R.id.tv_cotain_step).equals("本周 5000 步") && text(R.id.tv_cotain_distance).equals("本周 3.5 公里")));
        // The second walk raises the day's total to 7000, and the next poll must update the
        // screen, the day row and the weekly sum.
        walk(7000);
        nextPoll();
        assertEquals("7000", text(R.id.tv_step));
        assertEquals(7000, today().getStepNum());
        assertEquals("本周 7000 步", text(R.id.tv_cotain_step));
    }

    @Test
    public void tilesShowWholeUnitsAndATapCreditsThemWithinTheCap() throws Exception {
        // 5999 steps are expected to show two tiles. After the tap, the credited steps equal two
        // units, and with 5000 steps the popup body below shows 4000 steps for 20.
        walk(5999);
        start();
        assertEquals(2, tiles());
        assertEquals("继续努力", text(R.id.tv_more_weal));
        tapTile();
        assertEquals(2 * BackendServer.STEP_UNIT, today().getAddedSteps());
        assertEquals("待兑换 20 豆豆", text(R.id.tv_cumulative_exchange_doudou));
        assertEquals("步数换豆豆", text(R.id.tv_more_weal));
        assertEquals(0, tiles());
        // At 21999 steps three more tiles appear, but the tap lifts the credited steps only to
        // 10000, the cap in the test name. At 30000 steps no tile appears because the cap is
        // reached.
        walk(21999);
        nextPoll();
        assertEquals(3, tiles());
        tapTile();
        assertEquals(10000, today().getAddedSteps());
        assertEquals("待兑换 50 豆豆", text(R.id.tv_cumulative_exchange_doudou));
        walk(30000);
        nextPoll();
        assertEquals(0, tiles());
    }

    @Test
    public void moreWealExchangesThroughTheRewardDialog() throws Exception {
        walk(5000);
        start();
        tapTile();
        activity.findViewById(R.id.tv_more_weal).performClick();
        DialogFragment offer = dialog("");
        // The popup request carries the credited steps and their reward, 4000 steps for 20, as the
        // exact JSON body.
        assertEquals("{\"number\":20,\"step\":4000}", BackendServer.received("/sport/popup").get(0).body);
        assertEquals("20", text(offer, R.id.tv_exchange_doudodu));
        assertEquals("约合 0.20 元", text(offer, R.id.tv_exchange_money));
        assertEquals("今日已走 4000 步", text(offer, R.id.tv_exchange_desc));
        offer.getView().findViewById(R.id.tv_goto_exchange).performClick();
        DialogFragment reward = dialog("DEFAULT");
        assertEquals("+20豆豆", text(reward, R.id.tv_doudou));
        reward.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> text(R.id.tv_already_converted_doudou).equals("今日已兑换 20 豆豆")));
        assertEquals(4000, today().getExchangedSteps());
        assertEquals("本周 20 豆豆", text(R.id.tv_cotain_doudou));
        assertEquals("待兑换 0 豆豆", text(R.id.tv_cumulative_exchange_doudou));
        assertEquals("继续努力", text(R.id.tv_more_weal));
    }

    @Test
    public void anExchangeCountsOnceOnBothSides() throws Exception {
        walk(5000);
        start();
        tapTile();
        // Closing the reward dialog must record no exchange; the button goes back to offering the
        // exchange.
        exchange().getView().findViewById(R.id.iv_close).performClick();
        settle();
        assertEquals(0, today().getExchangedSteps());
        assertEquals("步数换豆豆", text(R.id.tv_more_weal));
        // Waits 2.1 s of real time before the second exchange, which then goes through.
        Thread.sleep(2100);
        exchange().getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> text(R.id.tv_already_converted_doudou).equals("今日已兑换 20 豆豆")));
        assertEquals(4000, today().getExchangedSteps());
        // A late ExchangeEvent must not count the same 4000 steps again.
        EventBus.getDefault().post(new ExchangeEvent());
        settle();
        assertEquals(4000, today().getExchangedSteps());
    }

    @Test
    public void atTheDailyCapMoreWealOpensTheBonusCentreInstead() throws Exception {
        // Builds server-side history first: a 50-reward popup with a 10000-step cap, and then its
        // bonus callback, so the day counts as fully exchanged.
        Callback popup = new Callback(), reward = new Callback();
        SportApi.getInstance().fetchPopup(50, 10000, popup);
        assertTrue(waitFor(() -> popup.reply != null));
        AdManager.getInstance().bonusCallback(popup.reply.getJSONObject("data").getJSONObject("bonusItem").getString("id"), reward);
        assertTrue(waitFor(() -> reward.reply != null));
        long day = DateTimeUtils.getDayStart(System.currentTimeMillis());
        // The stored row already holds 5000 steps with 4000 credited, matching what walk(5000)
        // reports, so no new tiles appear.
        StepRepository.getInstance(app).updateStepInfo(day, 5000, "3.50");
        StepRepository.getInstance(app).addSteps(day, 4000);
        walk(5000);
        start();
        assertEquals(0, tiles());
        assertEquals("今日已兑换 50 豆豆", text(R.id.tv_already_converted_doudou));
        assertEquals("更多福利", text(R.id.tv_more_weal));
        activity.findViewById(R.id.tv_more_weal).performClick();
        String bonus = launched();
        // At the cap the button launches MainActivity with bonus-centre launch JSON, and no offer
        // dialog is shown, although a second popup request is still sent.
        assertTrue(bonus, bonus.startsWith(MainActivity.class.getName() + " ") && bonus.contains("\"code\": \"BONUS_CENTER\""));
        assertTrue(waitFor(() -> BackendServer.received("/sport/popup").size() == 2));
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void tvRecordListsTheStoredDaysAndTakesATarget() throws Exception {
        // Stores yesterday's row (86400000 ms earlier), so the record list holds two days with the
        // older day first.
        StepRepository.getInstance(app).updateStepInfo(DateTimeUtils.getDayStart(System.currentTimeMillis() - 86400000L), 8000, "5.60");
        walk(5000);
        start();
        activity.findViewById(R.id.tv_record).performClick();
        StepRecordActivity record = Robolectric.buildActivity(StepRecordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView days = record.findViewById(R.id.lv_step_record);
        assertTrue(waitFor(() -> days.getAdapter() != null));
        assertEquals(2, days.getAdapter().getCount());
        assertTrue(days.getAdapter().getItem(0).toString().endsWith(record.getString(R.string.step_record_item, "", "8000", "5.60").trim()));
        assertTrue(days.getAdapter().getItem(1).toString().endsWith(record.getString(R.string.step_record_item, "", "5000", "3.50").trim()));
        View picker = StepRecordActivityTest.openPicker(record);
        // Picking index 4 in the number picker must show and save a target of 5000.
        StepRecordActivityTest.pick(picker, R.id.picker_number, 4);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("目标 5000 步", ((TextView) record.findViewById(R.id.tv_step_target)).getText().toString());
        assertEquals("5000", NumberPickerDialog.loadStepTarget(record));
    }

    @Test
    public void serverContentFillsTheScreenAndTapsRouteThroughLaunchRouter() throws Exception {
        start();
        assertTrue(waitFor(() -> activity.findViewById(R.id.iv_export2).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_export1).getVisibility());
        activity.findViewById(R.id.iv_export1).performClick();
        assertTrue(launched().contains("/page/icon1"));
        activity.findViewById(R.id.iv_export2).performClick();
        assertTrue(launched().contains("/page/icon2"));

        RecyclerView hot = activity.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> hot.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_contain_bottom1).getVisibility());
        // Measuring and laying out the RecyclerView creates its view holders, so the item at
        // position 1 exists and can be clicked.
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 300);
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(launched().contains("/page/activity2"));

        assertTrue(waitFor(() -> ((ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildCount() > 0));
        assertTrue(BackendServer.received("/ad/get").get(0).body.contains("\"adCode\":\"103\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_text3).getVisibility());

        // A pause and resume is expected to bring up the guide child fragment, whose WebView loads
        // the guide page.
        controller.pause().resume();
        Fragment sports = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        assertTrue(waitFor(() -> sports.getChildFragmentManager().findFragmentByTag("guide") != null
                && sports.getChildFragmentManager().findFragmentByTag("guide").getView() != null));
        View guide = sports.getChildFragmentManager().findFragmentByTag("guide").getView();
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl().contains("/page/guide"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        // Calling setRefreshing(true) does not notify the refresh listener, so the private
        // listener is read by reflection and called directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        // Each content path is expected to be requested twice: once when the screen opens and once
        // by the refresh.
        for (String path : new String[]{"/exportations/sport_icon", "/exportations/sport_hot_activity", "/exportations/sport_recommend"}) {
            assertEquals(2, BackendServer.received(path).size());
        }
    }

    @Test
    public void aTabRefreshWithoutTheConfigKeepsTheScreen() throws Exception {
        long day = DateTimeUtils.getDayStart(System.currentTimeMillis());
        StepRepository.getInstance(app).updateStepInfo(day, 5000, "3.50");
        StepRepository.getInstance(app).addSteps(day, 4000);
        // Clears the saved account after seeding the row, so the tab refresh runs without the
        // config and the shown steps must stay at 5000.
        AccountManager.getInstance().saveAccount(null, null);
        walk(5000);
        start();
        EventBus.getDefault().post(new RefreshTabEvent(0));
        assertTrue(waitFor(() -> BackendServer.received("/sport/index").size() > 1));
        settle();
        assertEquals("5000", text(R.id.tv_step));
    }

    @Test
    public void theExchangeDialogOpensWithoutItsData() throws Exception {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // Shows the dialog once with no arguments and once with an empty bean; both must open, and
        // the empty one hides its tv_needad view.
        new ExchangeFragmentDialog().show(fm, "none");
        ExchangeFragmentDialog.newInstance(new Gson().fromJson("{}", ExchangeInfoBean.class), 20, 4000).show(fm, "empty");
        settle();
        assertEquals(View.GONE, ((DialogFragment) fm.findFragmentByTag("empty")).getView().findViewById(R.id.tv_needad).getVisibility());
    }

    @Test
    public void aFailedStepReadKeepsTheShownAndSavedSteps() throws Exception {
        int[] reads = {0};
        // The stub returns 5000 on the first read and throws RemoteException on every later one,
        // so the poll after start fails.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), new IStepCounter.Stub() {
            @Override
            public int getCurrentStep() throws RemoteException {
                if (reads[0]++ > 0) {
                    throw new RemoteException();
                }
                return 5000;
            }
        });
        start();
        nextPoll();
        assertTrue(reads[0] > 1);
        assertEquals("5000", text(R.id.tv_step));
        assertEquals(5000, today().getStepNum());
    }

    @Test
    public void aRecreatedViewBindsOnceAndTheDestroyedFragmentStopsPolling() throws Exception {
        walk(5000);
        start();
        // Records bound connections and ACTION_ALARM receivers before the fragment's view is
        // detached and reattached, to prove the new view registers no extra ones.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        int receivers = shadowOf(app).getReceiversForIntent(new Intent("ACTION_ALARM")).size();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment sports = fm.findFragmentById(R.id.fl_main_container);
        fm.beginTransaction().detach(sports).commitNow();
        fm.beginTransaction().attach(sports).commitNow();
        walk(6000);
        nextPoll();
        assertEquals("6000", text(R.id.tv_step));
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent("ACTION_ALARM")).size());
        controller.pause().stop().destroy();
        controller = null;
        // After the activity is destroyed, a walk to 7000 and a poll must leave the stored count
        // at 6000, so no polling goes on.
        walk(7000);
        nextPoll();
        assertEquals(6000, today().getStepNum());
    }

    @Test
    public void repeatedSyncsKeepOneFloatPerTile() throws Exception {
        walk(5000);
        start();
        // Pausing the choreographer keeps animations from advancing, so the float animators from
        // both refreshes would pile up if each sync added a new one.
        ShadowChoreographer.setPaused(true);
        EventBus.getDefault().post(new RefreshTabEvent(0));
        EventBus.getDefault().post(new RefreshTabEvent(0));
        // Reads the framework's hidden AnimationHandler callback list by reflection to count the
        // live ObjectAnimators that target the first tile.
        Object animations = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        Field callbacks = animations.getClass().getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        View tile = activity.findViewById(R.id.fl_gold_doudou1);
        int[] most = {0};
        // The condition always returns false, so this runs the full poll of about five seconds and
        // records the highest count seen at any moment.
        waitFor(() -> {
            int floats = 0;
            for (Object a : (List<?>) callbacks.get(animations)) {
                floats += a instanceof ObjectAnimator && ((ObjectAnimator) a).getTarget() == tile ? 1 : 0;
            }
            most[0] = Math.max(most[0], floats);
            return false;
        });
        assertEquals(1, most[0]);
    }

    @Test
    public void threeExportIconsShowTheFirstTwo() throws Exception {
        // With three icons from the server, the test checks that both export slots are shown.
        BackendServer.setIconCount(3);
        start();
        assertTrue(waitFor(() -> activity.findViewById(R.id.iv_export2).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_export1).getVisibility());
    }
}
