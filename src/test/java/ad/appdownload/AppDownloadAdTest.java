/*
 * Tests AppDownloadAd under Robolectric with a recording Host in place of the real ad host. One
 * test follows an ad from click through download, completion and package install to opening the
 * app, checking receivers and posted statistics events. Others cover an installed app, missing
 * permission, a repeated click, and which coin tasks get submitted.
 */
package ad.appdownload;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.quavafen.backend.BackendServer;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.ad.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ad.config.CoinTaskConfig;
import ad.host.AdHost;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    /**
     * Records what the ad asks of its host: opened ads, an error count and the receivers still
     * registered. Receivers go onto the real application, so broadcasts the test sends reach them.
     */
    class Host implements AdHost<StyleAdEntity> {
        boolean permission = true;
        int errors;
        final List<StyleAdEntity> opened = new ArrayList<>();
        final List<BroadcastReceiver> receivers = new ArrayList<>();

        public boolean hasPermission() { return permission; }
        public void download(StyleAdEntity adEntity) { }
        public void onError() { errors++; }
        public void onAdReady() { }
        public void openAd(StyleAdEntity adEntity) { opened.add(adEntity); }

        public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            // This list lets the tests check which receivers are still registered at each step.
            receivers.add(receiver);
        }

        public void unregisterReceiver(BroadcastReceiver receiver) {
            app.unregisterReceiver(receiver);
            receivers.remove(receiver);
        }
    }

    @Before
    public void setUp() {
        // Clears requests recorded by earlier tests, so event checks count only this test's posts.
        BackendServer.reset();
    }

    static StyleAdEntity entity(String pkg) {
        StyleAdEntity entity = new StyleAdEntity();
        entity.r = pkg;
        // The URL ends in a query string, yet the first test expects the saved file to end in
        // _game.apk, so the file name is taken from the package, not the URL.
        entity.l = "http://dl.example/x/" + pkg + ".apk?v=2";
        entity.d = AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD;
        return entity;
    }

    /**
     * Turns each event posted for the page into "action platform adId"; for example, the click on
     * the "game" ad built with id 3 becomes "AD_CLICK game 3".
     */
    static List<String> events(String page) {
        List<String> list = new ArrayList<>();
        for (BackendServer.Received r : BackendServer.received("/statistics/event")) {
            if (page.equals(r.json().optString("page"))) {
                list.add(r.json().optString("action") + " " + r.json().optString("platform") + " " + r.json().optString("adId"));
            }
        }
        return list;
    }

    @Test
    public void clickDownloadsThenCompletionInstallsAndInstallOpens() throws Exception {
        StyleAdEntity entity = entity("game");
        AppDownloadAd ad = new AppDownloadAd(3, host, new a_2(), entity);
        ad.onClick();
        DownloadCompleteReceiver complete = (DownloadCompleteReceiver) ad.completeReceiver;
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(complete.downloadId);
        assertEquals(Uri.parse(entity.l), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("_game.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());

        // A completion for a different download id is sent first, then the matching one; the
        // checks below expect the install intent and the receiver swap as the outcome.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, complete.downloadId + 1));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, complete.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(complete.fileName));
        // After completion only the install receiver is left registered, so the completion
        // receiver has been removed.
        assertEquals(List.of(ad.installReceiver), host.receivers);

        // An install of another package must not open the ad; only "game" matches the ad's
        // package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.opened.isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(entity), host.opened);
        assertTrue(host.receivers.isEmpty());
        // Four events are expected: click, download start, download success and install.
        // containsAll accepts them in any order.
        assertTrue(waitFor(() -> events("download_ad").size() == 4));
        assertTrue(events("download_ad").containsAll(List.of("AD_CLICK game 3", "AD_APP_DOWNLOAD_START game 3",
                "AD_APP_DOWNLOAD_SUCCEED game 3", "AD_APP_INSTALLED game 3")));
    }

    @Test
    public void installedAppOpensAndOtherClicksFollowTheirRules() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "installed";
        // Registering the package makes the ad treat it as installed, so a click opens it without
        // a download; the final request count of 1 confirms no extra request.
        shadowOf(app.getPackageManager()).installPackage(installed);
        StyleAdEntity entity = entity("installed");
        new AppDownloadAd(1, host, new a_2(), entity).onClick();
        assertEquals(List.of(entity), host.opened);

        host.permission = false;
        AppDownloadAd ad = new AppDownloadAd(1, host, new a_2(), entity("new"));
        ad.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused click starts no download; the final check finds only one request after the
        // two later clicks.
        assertEquals("缺少权限", ShadowToast.getTextOfLatestToast());
        host.permission = true;
        ad.onClick();
        ad.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click on the same ad finds its download already queued and shows this toast
        // instead of making a new request.
        assertEquals("已在下载队列中", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    static com.tmsdk.module.a.e task(int type, int status) {
        com.tmsdk.module.a.e task = new com.tmsdk.module.a.e();
        // Type goes in b_4 and status in c; the third test uses status 1 for the open task and 0
        // for the other.
        task.b_4 = type;
        task.c = status;
        return task;
    }

    @Test
    public void onlyTheOpenTaskOfTheAdsBusinessIsSubmitted() throws Exception {
        AppDownloadAd ad = new AppDownloadAd(5, host, new a_2(), entity("coin"));
        com.tmsdk.module.a.e open = task(CoinTaskConfig.TASK_TYPE_DOWNLOAD_APP, 1);
        com.tmsdk.module.a.f download = new com.tmsdk.module.a.f();
        download.b.addAll(List.of(task(CoinTaskConfig.TASK_TYPE_DOWNLOAD_APP, 0), open));
        com.tmsdk.module.a.f video = new com.tmsdk.module.a.f();
        video.b.add(task(CoinTaskConfig.TASK_TYPE_VIDEO_EXIT, 1));
        // Two groups are loaded: download tasks, one open and one not, and a video task that is
        // open but of another type.
        ad.taskManager.taskTypes.addAll(List.of(download, video));
        ad.onError();
        assertTrue(waitFor(() -> events("coin_task").contains("GET_TASKS 0 5")));
        ad.submitCoinTasks();
        assertTrue(waitFor(() -> events("coin_task").contains("SUBMIT_TASKS 0 5")));
        // Only the open task of the download type is submitted; the closed task and the video task
        // are left out.
        assertEquals(List.of(open), ad.taskManager.submitted);
    }
}
