/*
 * Checks ShareGroup's cache of one ShareContent per SHARE_MEDIA, and ShareContentMapper's JSON and
 * database conversions. shareToChannel fills every medium for ChannelId.NONE, or only the matching
 * one otherwise. shareBatch replaces the whole cache when the list is not empty. The mapper test
 * writes a row through a fresh ShareDbHelper and reads it back.
 */
package com.quavafen.share;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavafen.share.ShareConstants.ChannelId;
import com.quavafen.share.data.CallbackRecord;
import com.quavafen.share.data.ShareContent;
import com.quavafen.share.data.ShareContentMapper;
import com.quavafen.share.data.ShareDbHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareGroupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives null when nothing is cached for the medium, as the check on a cleared entry relies on.
     */
    private static String title(SHARE_MEDIA media) {
        return ShareGroup.getConfig(media).getTitle();
    }

    private static ShareContent item(int channelId, String title) {
        ShareContent content = new ShareContent();
        content.setChannelId(channelId);
        content.setTitle(title);
        return content;
    }

    @Test
    public void noneStoresEveryChannelAndAChannelIdOnlyItsOwn() {
        ShareGroup.shareToChannel(context, "all", "text", "https://share.test/a", "icon", ChannelId.NONE);
        // The loop pairs ids[i] with the medium whose ordinal is i, so this array follows the
        // enum's order; each medium's entry must carry its own channel id.
        int[] ids = {ChannelId.WEIXIN, ChannelId.WEIXIN_CIRCLE, ChannelId.SINA, ChannelId.QQ, ChannelId.QZONE};
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            ShareContent stored = ShareGroup.getConfig(media);
            assertEquals("all https://share.test/a " + ids[media.ordinal()], stored.getTitle() + " " + stored.getUrl() + " " + stored.getChannelId());
        }
        ShareGroup.shareToChannel(context, "friend", "t", "u", "i", ChannelId.WEIXIN);
        // An unknown channel id such as 9, and a null context on the next line, leave the cache as
        // it was, so WEIXIN_CIRCLE and QQ still show "all".
        ShareGroup.shareToChannel(context, "unknown", "t", "u", "i", 9);
        ShareGroup.shareToChannel(null, "no context", "t", "u", "i", ChannelId.QQ);
        assertEquals("friend", title(SHARE_MEDIA.WEIXIN));
        assertEquals("all", title(SHARE_MEDIA.WEIXIN_CIRCLE));
        assertEquals("all", title(SHARE_MEDIA.QQ));
        assertNull(ShareGroup.getConfig(null));
    }

    @Test
    public void batchClearsThenAppliesTheFirstNoneThenEachChannel() {
        // Traced: the cache is cleared, the first NONE item ("all") fills every medium, and the
        // WEIXIN and QQ items then replace only their own. The null item and the second NONE item
        // change nothing. That gives "friend qq all all", even though "friend" comes before the
        // NONE item in the list.
        ShareGroup.shareBatch(context, new ArrayList<>(Arrays.asList(item(ChannelId.WEIXIN, "friend"),
                item(ChannelId.NONE, "all"), null, item(ChannelId.NONE, "second"), item(ChannelId.QQ, "qq"))));
        assertEquals("friend qq all all", title(SHARE_MEDIA.WEIXIN) + " " + title(SHARE_MEDIA.QQ) + " "
                + title(SHARE_MEDIA.SINA) + " " + title(SHARE_MEDIA.QZONE));
        ShareGroup.shareBatch(context, new ArrayList<>(Arrays.asList(item(ChannelId.SINA, "sina"))));
        assertEquals("sina", title(SHARE_MEDIA.SINA));
        // A non-empty batch clears the cache first, so the WEIXIN entry from the earlier batch is
        // gone.
        assertNull("earlier content cleared", title(SHARE_MEDIA.WEIXIN));
        ShareGroup.shareBatch(context, new ArrayList<ShareContent>());
        assertEquals("an empty batch keeps the cache", "sina", title(SHARE_MEDIA.SINA));
    }

    @Test
    public void mapperReadsJsonObjectsWithDefaultsAndRowsWithTheirId() throws Exception {
        // Holds a full object, an entry that is not an object, and an empty object.
        JSONArray array = new JSONArray().put(new JSONObject().put("title", "T").put("content", "C").put("icon", "I")
                .put("url", "U").put("callback", "B").put("channel", 2)).put("not an object").put(new JSONObject());
        List<ShareContent> contents = ShareContentMapper.fromJsonArray(array);
        // Only the two objects are mapped; the string entry is skipped.
        assertEquals(2, contents.size());
        ShareContent c = contents.get(0);
        assertEquals("T C I U B 2", c.getTitle() + " " + c.getContent() + " " + c.getIcon() + " " + c.getUrl()
                + " " + c.getCallback() + " " + c.getChannelId());
        // The empty object maps to an empty title and channel 0: "" + " " + "0" gives " 0".
        assertEquals(" 0", contents.get(1).getTitle() + " " + contents.get(1).getChannelId());
        // An empty array gives null rather than an empty list.
        assertNull(ShareContentMapper.fromJsonArray(new JSONArray()));
        CallbackRecord record = new CallbackRecord();
        record.setCallbackUrl("https://share.test/cb?x=1");
        SQLiteDatabase db = new ShareDbHelper(context).getWritableDatabase();
        // Emptying the table makes the inserted row the first one the query returns.
        db.delete(ShareDbHelper.TABLE_NAME_CALLBACK, null, null);
        long id = db.insert(ShareDbHelper.TABLE_NAME_CALLBACK, null, ShareContentMapper.toContentValues(record));
        try (Cursor cursor = db.query(ShareDbHelper.TABLE_NAME_CALLBACK, null, null, null, null, null, null)) {
            assertTrue(id > 0 && cursor.moveToFirst());
            CallbackRecord read = ShareContentMapper.fromCursor(cursor);
            // The round trip keeps the URL, and fromCursor reads back the row id that insert
            // returned.
            assertEquals(id + " https://share.test/cb?x=1", read.getId() + " " + read.getCallbackUrl());
        }
    }
}
