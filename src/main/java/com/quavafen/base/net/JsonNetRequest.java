/*
 * Wraps a Volley JsonRequest as an uncached POST. The body is sent as JSON text, and getHeaders
 * adds the current access token on each send. parseNetworkResponse decodes the bytes with the
 * reply's charset before parsing a JSONObject.
 */
package com.quavafen.base.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.quavafen.account.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST with a JSON body and a JSON reply; the account's access token goes in the "token" header.
 */
public class JsonNetRequest extends JsonRequest<JSONObject> {

    public JsonNetRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // A null body throws NullPointerException here, before Volley sees the request.
        this(url, body.toString(), listener, errorListener);
    }

    public JsonNetRequest(String url, String body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token is read at send time, so one set after the request was built still goes out; a
        // null or empty token sends no header.
        String token = AccountManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // PROTOCOL_CHARSET, UTF-8, is the fallback when Content-Type names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as an unknown charset or invalid JSON, reaches the error listener
            // as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
