/*
 * Converts share data between forms: callback records to and from database rows using
 * ShareDbHelper's column names, and JSON objects or arrays into ShareContent.
 */
package com.quavafen.share.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享的内容数据格式转换工具类
 * 
 */
public class ShareContentMapper {

    public static ContentValues toContentValues(CallbackRecord record) {
        if (record == null) return null;
        ContentValues cv = new ContentValues();
        // Only the URL is written; the id is left out so SQLite assigns it, since the id column is
        // an INTEGER PRIMARY KEY.
        cv.put(ShareDbHelper.FIELD_CALLBACK_URL, record.getCallbackUrl());
        return cv;

    }

    public static CallbackRecord fromCursor(Cursor cursor) {
        // The cursor must already sit on a row, and it is not moved. Both columns must be in the
        // query, because getColumnIndex returns -1 for an absent column and reading index -1
        // fails.
        if (cursor == null) return null;
        CallbackRecord record = new CallbackRecord();
        record.setId(cursor.getLong(cursor.getColumnIndex(ShareDbHelper.FIELD_ID)));
        record.setCallbackUrl(cursor.getString(cursor.getColumnIndex(ShareDbHelper.FIELD_CALLBACK_URL)));
        return record;

    }

    /**
     * JSON数据转化为对象
     * 
     * @param array 将要解析的JSON数组
     */
    public static ArrayList<ShareContent> fromJsonArray(JSONArray array) {
        // A null or empty array gives null rather than an empty list. Entries that are not objects
        // become null and are skipped, so the list can be shorter than the array.
        if (array == null || array.length() == 0) return null;
        ArrayList<ShareContent> contents = new ArrayList<ShareContent>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            ShareContent shareContent = fromJson(array.optJSONObject(i));
            if (shareContent != null) {
                contents.add(shareContent);
            }
        }
        return contents;
    }

    /**
     * JSON数据转化为对象
     * 
     * @param jsonObject 将要解析的JSON对象
     */
    public static ShareContent fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        ShareContent content = new ShareContent();
        // Missing keys do not fail: optString gives an empty string and optInt gives 0 for
        // channel. The channel and type enums stay null.
        content.setTitle(jsonObject.optString("title"));
        content.setContent(jsonObject.optString("content"));
        content.setIcon(jsonObject.optString("icon"));
        content.setUrl(jsonObject.optString("url"));
        content.setCallback(jsonObject.optString("callback"));
        content.setChannelId(jsonObject.optInt("channel"));
        return content;
    }
}
