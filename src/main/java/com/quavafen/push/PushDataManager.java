package com.quavafen.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.push.data.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push data: keeps the client id and the received messages (in preferences) and submits the
 * client id to the backend.
 */
public class PushDataManager extends BaseNetController {

    public static final String PATH_CLIENT_ID = "/push/client_id";

    private static PushDataManager instance;
    private SharedPreferences prefs;
    private String clientId;

    /**
     * Keeps only the application context's preferences, so the singleton holds no activity.
     */
    private PushDataManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only by the first call. Later calls ignore it.
     */
    public static synchronized PushDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushDataManager(context);
        }
        return instance;
    }

    /**
     * Loads the stored client id.
     */
    public void init() {
        // clientId stays null if nothing was stored. Call this before start().
        clientId = prefs.getString("client_id", null);
    }

    /**
     * Submits a known client id.
     */
    public void start() {
        // Nothing is sent until a non-empty client id is known.
        if (!TextUtils.isEmpty(clientId)) {
            submitClientId();
        }
    }

    /**
     * Updates memory and preferences; apply() writes asynchronously. This does not submit the id.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
        prefs.edit().putString("client_id", clientId).apply();
    }

    /**
     * Sends the current clientId as it is. A null id leaves the field out, and the reply and
     * errors are ignored.
     */
    public void submitClientId() {
        JSONObject params = createBaseParams();
        try {
            params.put("clientId", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestQueue.add(new JsonNetRequest(buildPathUrl(PATH_CLIENT_ID), buildRequestParams(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }

    /**
     * Message data is a JSON object with messageId and messageType; a new message is stored
     * unhandled and unread, a known one is left as it is.
     */
    public void handleMsgData(String msgData) {
        // Malformed JSON is logged and dropped. Missing fields become an empty id and type 0.
        try {
            JSONObject object = new JSONObject(msgData);
            MessageInfo info = new MessageInfo();
            info.setMessageId(object.optString("messageId"));
            info.setMessageType(object.optInt("messageType"));
            // false: a message seen before keeps its stored handled and read flags.
            saveMessage(info, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the message under its id; replace false keeps an already stored one.
     */
    public void saveMessage(MessageInfo info, boolean replace) {
        // One preference entry per message id, so a duplicate message is stored once.
        String key = "message_" + info.getMessageId();
        if (!replace && prefs.contains(key)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("messageId", info.getMessageId());
            object.put("messageType", info.getMessageType());
            // Stored as a JSON string holding all four fields.
            object.put("handled", info.isHandled());
            object.put("read", info.isRead());
            prefs.edit().putString(key, object.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
