/*
 * Robolectric tests for the lock screen that a screen-off broadcast brings up. setUp resets the
 * fake backend, sets the battery to charging at 55%, and runs the TraceService instance that the
 * app already started. Most tests then go through screenOff and startLocker. These wait for the
 * backend to be asked for the lock switch, build the LockerActivity that was launched, and wait
 * for its three ad pages. Assertions cover the clock, date, battery and indicator views, the
 * unlock gestures and buttons, and the settings switch. The controller field is set by startLocker
 * and is later used to pause and resume the activity.
 */
package com.quavafen.ad.chuanshanjia.locker;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.fenlara.bearsports.R;
import com.gardetor.bearbill.MainActivity;
import com.gardetor.bearbill.storage.UserPrefs;
import com.quavafen.ad.chuanshanjia.locker.service.TraceService;
import com.quavafen.backend.BackendServer;
import com.vest.ui.activity.bearbillplus.SettingsCenterActivityPlus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import testsupport.BackendApp;

import java.lang.reflect.Field;
import java.util.Calendar;


@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {
    private Application app;
    private BatteryManager battery;
    /**
     * Null until startLocker runs, and replaced on each call, so it always drives the most
     * recently built locker.
     */
    private ActivityController<LockerActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears recorded requests and queued replies, because screenOff counts requests and
        // expects the counts from earlier tests to be gone.
        BackendServer.reset();
        battery = app.getSystemService(BatteryManager.class);
        // Charging at 55% keeps the charge container visible, and the first row of the battery
        // table in the first test relies on this level.
        shadowOf(battery).setIsCharging(true);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
        Intent daemon = null;
        // Keeps the last started service whose component class is TraceService; intents without a
        // component are skipped by the null check.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            daemon = started.getComponent() != null && TraceService.class.getName().equals(started.getComponent().getClassName()) ? started : daemon;
        }
        // The app must have started this service on its own during startup, otherwise every test
        // fails here.
        assertNotNull(daemon);
        // Runs the service's create and start-command steps with the intent the app used, so the
        // service is live for the broadcasts the tests send.
        Robolectric.buildService(TraceService.class, daemon).create().startCommand(0, 1);
        // Drops any activity launched during startup, so later calls to getNextStartedActivity
        // return only what the tests trigger.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Screen off; the activity started once the lock state reply is handled. */
    private Intent screenOff() throws Exception {
        // Records the current request count, so the await below waits for a new lock-state request
        // rather than matching an old one.
        int asked = BackendServer.received("/switch/is-screen-lock-open").size();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> BackendServer.received("/switch/is-screen-lock-open").size() > asked);
        // The pause and the idle give the reply handler time to run and to post any start onto the
        // main looper; the method returns null when nothing was launched.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private LockerActivity startLocker() throws Exception {
        Intent started = screenOff();
        // The locker must be the launched activity and must carry FLAG_ACTIVITY_NEW_TASK, which is
        // needed because it is started from a non-activity context.
        assertEquals(LockerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller = Robolectric.buildActivity(LockerActivity.class, started).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager_ad);
        // Three pages in the adapter show that the ad reply has been bound; the tests below index
        // pages 0 to 2.
        await(() -> pager.getAdapter().getCount() == 3);
        return controller.get();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView, so an id that belongs to another view type throws ClassCastException, and
     * a missing id throws NullPointerException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sends down, move and up events 10 ms apart, starting at (5,5) and moving horizontally by dx,
     * all sharing one down time.
     */
    private static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5 + dx, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5 + dx, 5, 0));
    }

    @Test
    public void screenOffShowsLockerWithClockBatteryAndAdsThatOpenBonusCentre() throws Exception {
        LockerActivity locker = startLocker();
        assertTrue(text(locker, R.id.txtv_LockTime).matches("\\d\\d:\\d\\d"));
        assertFalse(text(locker, R.id.txtv_LockDate).isEmpty());
        assertEquals(View.VISIBLE, locker.findViewById(R.id.linel_ChargeContainer).getVisibility());
        // The first ad request must ask for ad code 104.
        assertTrue(BackendServer.received("/ad/get").get(0).body.contains("\"adCode\":\"104\""));
        ViewPager pager = locker.findViewById(R.id.viewpager_ad);
        ViewGroup dots = locker.findViewById(R.id.ll_indicator);
        assertEquals(3, dots.getChildCount());
        // After page 2 is selected, only dot 2 uses the selected drawable and dots 0 and 1 keep
        // the plain one.
        pager.setCurrentItem(2);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? R.drawable.viewpager_indicator_sele : R.drawable.viewpager_indicator,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        ImageView icon = locker.findViewById(R.id.imgv_BatteryIcon);
        // Each pair is a capacity and its expected icon. For example, 55 gives the 60 icon, 99
        // gives the 90 icon, and only 100 gives the full icon.
        int[][] levels = {{55, R.drawable.lock_battery_charging_60}, {30, R.drawable.lock_battery_charging_30},
                {99, R.drawable.lock_battery_charging_90}, {100, R.drawable.ic_lock_charge_four}};
        for (int[] level : levels) {
            shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level[0]);
            // The battery-changed broadcast is sent after the capacity is set, and the looper is
            // idled, so the receiver reads the new level before the check.
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(level[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(level[0] + "%", text(locker, R.id.txtv_ChargePercent));
        }
        // Unplugging is expected to hide the whole charge container.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, locker.findViewById(R.id.linel_ChargeContainer).getVisibility());
        TextView download = null;
        // Pages are found by title rather than by index, because the pager's child order need not
        // match the page order; download stays null if no page matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_ad_title).equals("Ad 945310401 #2")) {
                download = pager.getChildAt(i).findViewById(R.id.tv_ad_detail);
            }
        }
        download.performClick();
        TextView button = download;
        // Clicking the detail button is expected to change its label to the open-app text once the
        // action completes.
        await(() -> "点击打开".equals(button.getText().toString()));
        shadowOf(app).clearNextStartedActivities();
        // A pause and resume after the ad click is expected to open MainActivity and finish the
        // locker.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(locker.isFinishing());
    }

    @Test
    public void swipeLockIconAndSettingsSwitch() throws Exception {
        LockerActivity locker = startLocker();
        View content = locker.findViewById(R.id.relel_ContentContainer);
        // A swipe of one sixth of the width must leave the locker open, while a swipe of half the
        // width must finish it.
        swipe(content, content.getWidth() / 6F);
        assertFalse(locker.isFinishing());
        swipe(content, content.getWidth() / 2F);
        assertTrue(locker.isFinishing());

        // Each section needs a fresh locker, because the one before it finished.
        locker = startLocker();
        locker.findViewById(R.id.imgv_LockIcon).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(locker.isFinishing());

        locker = startLocker();
        locker.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsCenterActivityPlus.class.getName(), settings.getComponent().getClassName());
        assertTrue(locker.isFinishing());
        // Opens the settings screen from the intent the locker started, where the lock switch
        // starts checked.
        Switch lockSwitch = Robolectric.buildActivity(SettingsCenterActivityPlus.class, settings).setup().get()
                .findViewById(R.id.switch_lock);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        // One tap turns the stored lock switch off, after which the next screen-off starts no
        // activity.
        assertFalse(UserPrefs.isKeySwitchLock());
        assertNull(screenOff());
    }

    @Test
    public void backendLockClosedStartsNothing() throws Exception {
        // With the backend reporting the lock closed, no locker starts and the server-side switch
        // is stored as false.
        BackendServer.setLockOpen(false);
        assertNull(screenOff());
        assertFalse(UserPrefs.isKeyServerSwitchLock());
    }

    @Test
    public void dateFollowsTheClockPastMidnight() throws Exception {
        LockerActivity locker = startLocker();
        String today = text(locker, R.id.txtv_LockDate);
        // Reaches the private calendar by reflection, so renaming that field breaks this test.
        Field opened = LockerActivity.class.getDeclaredField("calendar");
        opened.setAccessible(true);
        ((Calendar) opened.get(locker)).add(Calendar.DATE, -1); // the page was opened the day before
        // The time tick must still leave today's date in the label, so the label is not expected
        // to come from the shifted calendar.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, text(locker, R.id.txtv_LockDate));
    }

    @Test
    public void adReplyWithoutResultDataOrSlotsLeavesTheLockerWithoutAds() throws Throwable {
        String[] reply = new String[1];
        // withReplies serves reply[0] as the ad response, read through the supplier each time, so
        // changing it inside the loop changes the next reply.
        BackendApp.withReplies(() -> reply[0], () -> {
            // The three replies cover an empty object, a result without data, and data without
            // slots; each must leave the pager with zero pages.
            for (String r : new String[]{"{}", "{\"result\":{\"status\":1}}", "{\"result\":{\"status\":1},\"data\":{}}"}) {
                reply[0] = r;
                // Built without an intent, so the screen-off path is skipped and settle waits for
                // the ad request to finish.
                LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
                settle();
                assertEquals(0, ((ViewPager) locker.findViewById(R.id.viewpager_ad)).getAdapter().getCount());
            }
        });
    }
}
