/*
 * Runs one downloadable-app ad through its life: a click opens a landing page, opens the already
 * installed app, or enqueues the APK with Android's DownloadManager. Completion and installation
 * are tracked by two broadcast receivers that this class creates and registers through the AdHost,
 * and each receiver unregisters itself via the field stored here. Every stage sends an event
 * string through reportEvent and notifies the listener held in AdListenerRegistry when one is set.
 * Coin tasks are fetched on a background thread in onError into coinTasks, and submitCoinTasks
 * only does work after such a fetch has stored a non-empty list.
 */
package ad.appdownload;

import common.Messages;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tmsdk.e;
import com.tmsdk.module.a.f;
import com.tmsdk.module.a.i;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.AdSdk;
import com.to.tosdk.activity.ToWebViewActivity;

import ad.config.CoinTaskConfig;
import ad.host.AdCallback;
import ad.host.AdHost;
import ad.report.EventReporter;
import ad.sdk.listener.AdListenerRegistry;
import ad.util.AppUtil;
import ad.util.LogUtil;
import text.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class AppDownloadAd implements AdCallback {

    /**
     * Looked up once in the constructor; when it or adManager is null the host's onError is
     * called, but the object is still built with its fields set.
     */
    public com.tmsdk.module.a.c_2 taskManager;
    public AdHost adHost;
    public int adPosition;
    public com.tmsdk.module.ad.a_2 adManager;
    public StyleAdEntity adEntity;
    /**
     * Written by the fetch thread in onError and read by the submit thread; it stays null until a
     * fetch returns code 0 with at least one entry.
     */
    public ArrayList<f> coinTasks;
    /**
     * Kept on the owner so DownloadCompleteReceiver can pass this same instance to
     * unregisterReceiver.
     */
    public BroadcastReceiver completeReceiver;
    public BroadcastReceiver installReceiver;
    /**
     * Set before enqueueing and reset only when the request cannot be built, so after one
     * successful enqueue every later call on this instance just shows the already-queued toast.
     */
    public boolean downloading;


    public AppDownloadAd(int adPosition, AdHost adHost, com.tmsdk.module.ad.a_2 adManager, StyleAdEntity adEntity) {
        this.adHost = adHost;
        this.adPosition = adPosition;
        this.adManager = adManager;
        this.adEntity = adEntity;

        taskManager = com.tmsdk.d.a(com.tmsdk.module.a.c_2.class);
        if (taskManager == null || this.adManager == null) {
            this.adHost.onError();
            return;
        }
    }

    public void startDownload(String description, String title) {
        if (!adHost.hasPermission()) {
            Messages.toast("缺少权限");
            return;
        }

        if (downloading) {
            Messages.toast("已在下载队列中");
            return;
        }
        downloading = true;
        LogUtil.log("ToSdk", "应用广告开始下载上报");
        // adManager.d is called before the start event is reported and before the request is
        // built, so it runs even when the URL later fails to parse.
        adManager.d(adEntity);
        reportEvent("AD_APP_DOWNLOAD_START");

        DownloadManager.Request request;
        try {
            // adEntity.l is the download URL; any Throwable clears the flag so a later click can
            // retry.
            request = new DownloadManager.Request(Uri.parse(adEntity.l));
        } catch (Throwable e) {
            Log.e("ToSdk", "DownloadManager.Request (Throwable)", e);
            downloading = false;
            return;
        }
        request.setTitle(title);
        request.setDescription(description);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String appName = AppUtil.fileNameFromUrl(adEntity.l);
        // The millisecond prefix keeps repeated downloads of the same app apart, e.g. 123 and
        // "game" give "123_game.apk"; the same name is handed to the receiver to rebuild the path.
        String saveName = System.currentTimeMillis() + "_" + appName + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saveName);
        // The returned id is the only link to this download, because ACTION_DOWNLOAD_COMPLETE is
        // broadcast for every download on the device.
        long id = ((DownloadManager) e.d().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

        AdListenerRegistry registry = AdListenerRegistry.Holder.INSTANCE;
        AdSdk.AdListener listener = registry.listener;
        if (listener != null) {
            listener.onDownloadStart(registry.adInfo, adEntity.r);
        }

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered only after enqueue, since the receiver needs the id that enqueue returns.
        completeReceiver = new DownloadCompleteReceiver(this, id, saveName, adEntity);
        adHost.registerReceiver(completeReceiver, filter);

        Messages.toast("正在下载中...");
    }

    /**
     * Called by DownloadCompleteReceiver just before the install is started; the "package" scheme
     * is needed because package broadcasts carry a package: URI, and a filter without a data
     * scheme would not match them.
     */
    public final void registerInstallReceiver(StyleAdEntity adEntity, String apkPath) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        installReceiver = new PackageInstalledReceiver(this, adEntity, apkPath);
        adHost.registerReceiver(installReceiver, filter);
    }

    /**
     * A null adEntity reports an empty ppid, and the position is sent as its decimal string.
     */
    public final void reportEvent(String event) {
        String ppid = adEntity == null ? "" : adEntity.r;
        EventReporter.reportAdEvent(ppid, String.valueOf(adPosition), event);
    }

    /**
     * Choices are checked in order: a non-empty landing URL in k wins, then an installed package
     * named by r is opened, and only otherwise does the download start.
     */
    @Override
    public void onClick() {
        if (adEntity == null) {
            return;
        }
        adManager.c(adEntity);
        reportEvent("AD_CLICK");

        if (!TextUtils.isEmpty(adEntity.k)) {
            ToWebViewActivity.a(e.d(), adEntity.k);
        } else if (AppUtil.isAppInstalled(e.d(), adEntity.r)) {
            adHost.openAd(adEntity);
        } else {
            startDownload("下载应用", "广告应用");
        }
    }

    /**
     * Fetches coin tasks on a new thread; on code 0 with results coinTasks is replaced, otherwise
     * it keeps its old value, and the return code is reported either way.
     */
    @Override
    public void onError() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<f> retTasks = new ArrayList<f>();
                com.tmsdk.module.a.b_2 result = new com.tmsdk.module.a.b_2();
                com.tmsdk.module.a.d taskParam = buildTaskRequest();
                int ret = taskManager.a(taskParam, null, result, retTasks);
                if (ret == 0 && retTasks.size() > 0) {
                    coinTasks = retTasks;
                    LogUtil.log("ToSdk", StringUtil.newBuilder("积分任务 mRetTasks.size()").append(coinTasks.size()).toString());
                    Iterator<f> it = coinTasks.iterator();
                    while (it.hasNext()) {
                        f coinTaskType = it.next();
                        LogUtil.log("ToSdk", StringUtil.newBuilder("coinTaskType.coinTasks.size()").append(coinTaskType.b.size()).toString());
                        Iterator<com.tmsdk.module.a.e> it2 = coinTaskType.b.iterator();
                        while (it2.hasNext()) {
                            com.tmsdk.module.a.e coinTask = it2.next();
                            LogUtil.log("ToSdk", StringUtil.newBuilder("xxTask.toString()=").append(coinTask.toString()).toString());
                        }
                    }
                }
                EventReporter.reportTaskResult(String.valueOf(adPosition), "GET_TASKS", ret, "");
            }
        });
        thread.start();
    }

    /**
     * Loaded and shown are sent back to back, each time re-reading the registry so a null listener
     * is skipped.
     */
    @Override
    public void onAdReady() {
        AdListenerRegistry registry = AdListenerRegistry.Holder.INSTANCE;
        AdSdk.AdListener listener = registry.listener;
        if (listener != null) {
            listener.onAdLoaded(registry.adInfo);
        }
        AdListenerRegistry registry2 = AdListenerRegistry.Holder.INSTANCE;
        AdSdk.AdListener listener2 = registry2.listener;
        if (listener2 != null) {
            listener2.onAdShown(registry2.adInfo);
        }
    }

    @Override
    public void onAdClosed() {
        AdListenerRegistry registry = AdListenerRegistry.Holder.INSTANCE;
        AdSdk.AdListener listener = registry.listener;
        if (listener != null) {
            listener.onAdClosed(registry.adInfo);
        }
    }

    /**
     * Runs on a new thread and submits whatever matched, which can be an empty list when coinTasks
     * is non-empty but no task fits this ad.
     */
    @Override
    public void submitCoinTasks() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<com.tmsdk.module.a.e> tasks = new ArrayList<com.tmsdk.module.a.e>();
                if (coinTasks != null && coinTasks.size() > 0) {
                    Iterator<f> it = coinTasks.iterator();
                    while (it.hasNext()) {
                        f coinTaskType = it.next();
                        // take at most one task per type whose business matches this ad
                        for (com.tmsdk.module.a.e coinTask : coinTaskType.b) {
                            // A b_4 that matches neither constant leaves business empty, which
                            // never equals an enum name, so such tasks are skipped; e.g. with
                            // tasks [video-exit, download] both having c == 1 and an ad business
                            // of COIN_DOWNLOAD_APP_AD, only the download task is added.
                            String business = "";
                            if (coinTask.b_4 == CoinTaskConfig.TASK_TYPE_VIDEO_EXIT) {
                                business = AdConfig.BUSINESS.COIN_VIDEO_EXIT.name();
                            } else if (coinTask.b_4 == CoinTaskConfig.TASK_TYPE_DOWNLOAD_APP) {
                                business = AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD.name();
                            }
                            if (coinTask.c == 1 && business.equals(adEntity.d.name())) {
                                LogUtil.log("ToSdk", "添加 1条");
                                tasks.add(coinTask);
                                break;
                            }
                        }
                    }
                    ArrayList<i> retTaskDetail = new ArrayList<i>();
                    com.tmsdk.module.a.b_2 result = new com.tmsdk.module.a.b_2();
                    com.tmsdk.module.a.d taskParam = buildTaskRequest();
                    // The same kind of request as the fetch is sent, together with the chosen
                    // tasks; result and retTaskDetail are filled by the call.
                    int ret = taskManager.b(taskParam, tasks, result, retTaskDetail);
                    LogUtil.log("ToSdk", "上报任务 结果码:", ret, "总分:", result.a);
                    EventReporter.reportTaskResult(String.valueOf(adPosition), "SUBMIT_TASKS", ret, "");
                } else {
                    LogUtil.log("ToSdk", "没有拉到积分任务:");
                }
            }
        });
        thread.start();
    }

    /**
     * A fresh request object is built on every call, so the fetch and submit threads never share
     * one; it carries the account id and the fixed product id.
     */
    public final com.tmsdk.module.a.d buildTaskRequest() {
        com.tmsdk.module.a.d taskParam = new com.tmsdk.module.a.d();
        taskParam.a = AppUtil.getAccountId(e.d());
        taskParam.b = CoinTaskConfig.PRODUCT_ID;
        return taskParam;
    }
}
