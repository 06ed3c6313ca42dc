package com.quavafen.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

/**
 * 保活服务 (API 26 on): the queued job keeps the process alive while it runs.
 */
public class KeepAliveJobService extends JobIntentService {
    /**
     * The same fixed id for every enqueue, as JobIntentService requires per service class.
     */
    private static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, KeepAliveJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
    }
}
