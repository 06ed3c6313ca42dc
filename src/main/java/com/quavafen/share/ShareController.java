/*
 * Queues share callback URLs on a private background thread, saves each in ShareDbManager before
 * requesting it, and deletes the saved record once the request succeeds. Failed requests leave the
 * record stored, so retryPendingShares can send it again later. All store and network work goes
 * through post, which runs tasks in order on the single HandlerThread. release and destroy stop
 * that thread, after which post silently drops tasks.
 */
package com.quavafen.share;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.share.data.CallbackRecord;
import com.quavafen.share.data.ShareDbManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分享功能控制
 */
public class ShareController {

    private final boolean debug = false;
    private final String tag = "ShareContoller";

    private static ShareController instance;
    private ShareNetController netController;
    private ShareDbManager store;
    private Context context;
    private HandlerThread thread;
    private Handler handler;

    /**
     * Keeps the application context rather than the caller's, and starts the worker thread before
     * creating the Handler bound to its looper.
     */
    private ShareController(Context context) {
        this.context = context.getApplicationContext();
        netController = ShareNetController.getInstance(context);
        store = ShareDbManager.getInstance(context);
        thread = new HandlerThread(tag);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized static ShareController getInstance(Context context) {
        if (instance == null) {
            instance = new ShareController(context);
        }
        return instance;
    }

    /**
     * The record is inserted first so its database id is attached before uploading; the upload
     * then runs inline, since this task is already on the worker thread.
     */
    public void recordShare(final String callbackUrl) {
        post(new Runnable() {
            @Override
            public void run() {
                CallbackRecord record = new CallbackRecord();
                record.setCallbackUrl(callbackUrl);
                record.setId(store.insertCallback(record));
                uploadShare(record);
            }
        });
    }

    public void uploadShare(final CallbackRecord record) {
        if (record == null) {
            return;
        }
        String callbackUrl = record.getCallbackUrl();
        if (callbackUrl == null || TextUtils.isEmpty(callbackUrl.trim())) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                try {
                    netController.sendRequest
                            (
                                    record.getCallbackUrl(),//请求地址
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // An id of -1 is treated as not stored, so nothing is
                                            // deleted.
                                            if (record != null && record.getId() != -1) {
                                                Runnable deleteTask = new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        if (store != null) {
                                                            store.deleteCallback
                                                                    (
                                                                            record.getId()
                                                                    );
                                                        }
                                                    }
                                                };
                                                // Posting the delete keeps database access on the
                                                // worker thread, whichever thread delivers this
                                                // response.
                                                post(deleteTask);
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {

                                        // On error the record stays in the store for
                                        // retryPendingShares.
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    }
                            );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void retryPendingShares() {
        post(new Runnable() {

            @Override
            public void run() {
                if (store == null) {
                    return;
                }
                // Every stored record is visited: blank URLs are removed outright, because
                // uploadShare returns early for them and would never delete them; the rest are
                // sent again.
                ArrayList<CallbackRecord> records = store.getAllCallbacks();
                if (records == null || records.isEmpty()) {
                    return;
                }
                for (CallbackRecord record : records) {
                    if (record == null) {
                        continue;
                    }
                    String callbackUrl = record.getCallbackUrl();
                    if (callbackUrl == null || TextUtils.isEmpty(callbackUrl.trim())) {
                        store.deleteCallback(record.getId());
                    } else {
                        uploadShare(record);
                    }
                }
            }
        });
    }

    public void post(Runnable action) {
        if (handler == null) {
            return;
        }
        // Comparing loopers lets a call made from a task already on the worker thread run at once
        // instead of being queued behind later tasks.
        if (Looper.myLooper() != null && Looper.myLooper() == handler.getLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    /**
     * Releases the database and network singletons and quits the worker thread, which discards
     * tasks not yet run; the nulled handler then makes later post calls no-ops.
     */
    public void release() {
        ShareDbManager.release();
        store = null;

        ShareNetController.destroy();
        netController = null;

        if (thread != null) {
            thread.quit();
            thread = null;
        }
        handler = null;
        context = null;
    }

    /**
     * Clears the singleton after release so the next getInstance builds a fresh controller with a
     * new thread.
     */
    public synchronized static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
