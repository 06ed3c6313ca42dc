/*
 * Keeps a map of upload tasks by id, guarded by this instance's lock, and posts each file as a raw
 * octet-stream body. upload registers the task, reads the whole file into memory and queues the
 * request. Only a successful reply removes the task, and only if the map still holds that same
 * task object.
 */
package com.quavafen.upload;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavafen.base.net.NetQueueFactory;
import com.quavafen.upload.data.UploadTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts files to their task's URL. A task stays listed until its upload succeeds, so a failed one
 * can be retried or removed by id.
 */
public class UploadManager {

    private static UploadManager instance;
    private final Map<Long, UploadTask> tasks = new HashMap<>();
    private RequestQueue requestQueue;

    private UploadManager(Context context) {
        requestQueue = NetQueueFactory.create(context);
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    public synchronized UploadTask findTask(long id) {
        return tasks.get(id);
    }

    public synchronized void removeTask(long id) {
        tasks.remove(id);
    }

    /**
     * A retry of a task removed meanwhile is dropped.
     */
    public synchronized void upload(final UploadTask task) {
        // A non-retry task is always registered, replacing any task already listed under the same
        // id.
        if (task.isRetry() && !tasks.containsKey(task.getId())) {
            return;
        }
        tasks.put(task.getId(), task);
        File file = new File(task.getFilePath());
        // The file is read whole, under the lock, on the calling thread. A missing or unreadable
        // file ends the call with no request, and the task stays listed.
        final byte[] body = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(body);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        requestQueue.add(new StringRequest(StringRequest.Method.POST, task.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        synchronized (UploadManager.this) {
                            // The identity check stops a late reply for an older task from
                            // removing a newer task with the same id. For example, if task A with
                            // id 5 is replaced by B, A's success leaves B listed.
                            if (tasks.get(task.getId()) == task) {
                                tasks.remove(task.getId());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }
        });
    }
}
