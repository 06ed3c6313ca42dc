/*
 * Android service that is started, never bound, and routes each start intent to a handler chosen
 * by its category. The main, push and upload categories each have a handler, and within each
 * handler the intent action picks the work. Push commands store and submit the client id, register
 * tags with the push SDK, or process a delivered message: record the wakeup, save the message
 * once, report it and send the click. Upload commands retry or remove a task by the id carried in
 * the intent. Every handler returns early when the intent or its action is null or empty.
 */
package com.quavafen.quavafen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.quavafen.config.AppConfig;
import com.quavafen.device.info.DeviceInfo;
import com.quavafen.push.PushClickTracker;
import com.quavafen.push.PushDataManager;
import com.quavafen.push.data.MessageInfo;
import com.quavafen.push.message.PushMessageReporter;
import com.quavafen.share.ShareController;
import com.quavafen.statistics.EventTracker;
import com.quavafen.upload.UploadManager;
import com.quavafen.upload.data.UploadTask;
import com.quavafen.utils.AppUtils;
import com.umeng.socialize.utils.d;

import java.util.Set;

/**
 * 主服务类，通过startService（）方式启动
 * </br> </br>例：<b>Intent service = new Intent(context, MainService.class);
 * service.addCategory(MainConstants.CategoryNames.CATEGORY_MAIN);
 * service.setAction(MainConstants.ActionNames.ACTION_APPLICATION_CREATE);
 * context.startService(service);</b>
 */
public class MainService extends Service {

    private final boolean enabled = true;

    private final String logTag = "MainService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        d.a(logTag, logTag + " -- onStartCommand");
        // A restarted service can receive a null intent; the category set then stays null, no
        // branch runs, and the call falls through to the default return.
        Set<String> mCategory = intent != null ? intent.getCategories() : null;
        d.a(logTag, logTag + " -- mCategory:" + mCategory);
        // Categories are checked in a fixed order (main, then push, then upload), so an intent
        // carrying several known categories is handled only by the first match.
        if (mCategory != null && mCategory.contains(MainConstants.CategoryNames.CATEGORY_MAIN)) {

            handleMainCommand(intent, flags, startId);
        } else if (mCategory != null && mCategory.contains("category_push")) {

            handlePushCommand(intent, flags, startId);
        } else if (mCategory != null && mCategory.contains("category_upload")) {

            handleUploadCommand(intent, flags, startId);
        }

        // The start mode is Service's default rather than a value chosen here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 主进程服务
     */
    private void handleMainCommand(Intent intent, int flags, int startId) {

        d.a(logTag, logTag + " -- handleMainCommand");

        if (intent == null) return;

        String action = intent.getAction();
        // TextUtils.isEmpty already covers null; a missing or empty action ends the command with
        // no effect.
        if (action == null || TextUtils.isEmpty(action)) { return; }

        // Application creation has no effect beyond the d.a call; only main activity creation does
        // work, retrying pending shares through the ShareController instance.
        if (action.equals(MainConstants.ActionNames.ACTION_APPLICATION_CREATE)) {

            d.a(logTag, logTag + " -- 主进程启动");
        } else if (action.equals(MainConstants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE)) {

            d.a(logTag, logTag + " -- 主activity启动");
            ShareController.getInstance(getApplicationContext()).retryPendingShares();
        }

    }

    /**
     * 推送服务
     */
    private void handlePushCommand(Intent intent, int flags, int startId) {

        d.a(logTag, logTag + " -- handlePushCommand");

        if (intent == null) return;

        String action = intent.getAction();
        if (action == null || TextUtils.isEmpty(action)) { return; }

        PushDataManager pushDataManager = PushDataManager.getInstance(getApplicationContext());

        if (action.equals("action_get_clientid")) {

            // The id sent in the intent extra takes precedence; the SDK is asked for its stored id
            // only when the extra is missing or empty.
            String clientId = intent.getStringExtra("key_get_clientid");
            if (TextUtils.isEmpty(clientId)) {
                clientId = PushManager.getInstance().getClientid(getApplicationContext());
            }
            pushDataManager.setClientId(clientId);
            pushDataManager.submitClientId();


            // Tags for channel, device model and version code are registered with the push SDK.
            Tag[] tags = {new Tag(), new Tag(), new Tag()};
            tags[0].setName(String.valueOf(AppConfig.CHANNEL));
            tags[1].setName(DeviceInfo.getDeviceModel(getApplicationContext()));
            tags[2].setName(String.valueOf(AppUtils.getVersionCode(getApplicationContext(), getApplicationContext().getPackageName())));
            // The current time in milliseconds, as a string, is passed as the call's serial value,
            // so each registration sends a different one.
            PushManager.getInstance().setTag(getApplicationContext(), tags, String.valueOf(System.currentTimeMillis()));
        } else if (action.equals("action_get_msg_data")) {

            String msgData = intent.getStringExtra("key_get_msg_data");
            pushDataManager.handleMsgData(msgData);
        } else if (action.equals("action_handle_message")) {
            // The wakeup is recorded before the parcel is read, so it is tracked even when the
            // message extra is missing.
            recordWakeup(getApplicationContext());
            MessageInfo messageInfo = intent.getParcelableExtra("key_handle_message_info");
            if (messageInfo != null) {
                // 第一次进入时处理
                if (!messageInfo.isHandled()) {
                    messageInfo.setHandled(true);
                    messageInfo.setRead(true);
                    pushDataManager.saveMessage(messageInfo, true);
                }
                PushMessageReporter.report(getApplicationContext(), messageInfo);
                handlePushMessage(messageInfo);
            }
        }

    }

    /**
     * Marks the app as woken for its own package, then tracks a state event with push_notification
     * as its source, passing null for the six remaining fields.
     */
    private void recordWakeup(Context context) {
        AppUtils.markAppWakeup(context, context.getPackageName());
        d.a("MainService", "submitSTA_APPWAKEUP: ");
        EventTracker.getInstance().track("state", "app_running", "app_wakeup", "push_notification", null,
                null, null, null, null, null);
    }

    /**
     * 处理已接收到的通知信息
     *
     * @param messageInfo
     */
    private void handlePushMessage(MessageInfo messageInfo) {

        // The result arrives through the callback; both outcomes only reach d.d, so a failed click
        // report is not retried here.
        PushClickTracker.getInstance().reportClick(messageInfo.getMessageId(), messageInfo.getMessageType(), new PushClickTracker.PushClickCallback() {

            @Override
            public void onSuccess() {
                d.d("lee", "Push Click  统计");
            }

            @Override
            public void onFail(String msg) {
                d.d("lee", "Push Click  统计出错");
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through startService.
        return null;
    }

    /**
     * 上传服务
     */
    private void handleUploadCommand(Intent intent, int flags, int startId) {

        d.a(logTag, logTag + " -- handleUploadFileCommand");

        if (intent == null) return;

        String action = intent.getAction();
        if (action == null || TextUtils.isEmpty(action)) { return; }

        if (action.equals("action_retry_upload")) {

            d.a(logTag, logTag + " -- IUploadFileConsts.Action.ACTION_RETRY_UPLOAD");

            // Long.MIN_VALUE marks a missing extra, so a command without a task id is dropped; a
            // real task with that id could never be retried.
            long id = intent.getLongExtra("key_uploadoptions_id", Long.MIN_VALUE);
            if (id == Long.MIN_VALUE) return;

            // 重新上传同一上传文件
            UploadManager uploadManager = UploadManager.getInstance(getApplicationContext());
            // An unknown id yields no task and the retry is skipped; setRetry(true) is applied
            // before upload so the manager receives the task already flagged as a retry.
            UploadTask uploadTask = uploadManager.findTask(id);
            if (uploadTask != null) {

                uploadTask.setRetry(true);
                uploadManager.upload(uploadTask);
            }
        } else if (action.equals("action_start_upload")) {

            d.a(logTag, logTag + " -- IUploadFileConsts.Action.ACTION_START_UPLOAD");

        } else if (action.equals("action_remove_fail_upload")) {

            d.a(logTag, logTag + " -- IUploadFileConsts.Action.ACTION_REMOVE_FAIL_UPLOAD");

            long id = intent.getLongExtra("key_uploadoptions_id", Long.MIN_VALUE);
            if (id == Long.MIN_VALUE) return;

            UploadManager manager = UploadManager.getInstance(getApplicationContext());
            // Removal goes straight to the manager by id, with no lookup first, so an unknown id
            // is left for removeTask to handle.
            manager.removeTask(id);
        }

    }

}
