/*
 * Checks ShareHelper sending a web page to a WeChat friend through WechatTestSupport's fake
 * WeChat, then reporting WeChat's reply to the ShareCallback. share() calls the helper, picks up
 * the WXEntryActivity it started and rebuilds the request that was sent. answer() then delivers a
 * response with a chosen error code through that activity. The tests cover shrinking a large icon
 * to a thumbnail of at most 32 KB, success and failure callbacks, and the singleton being replaced
 * after a result. They also check that content with no type, no channel, or null content starts no
 * activity.
 */
package com.quavafen.share;

import static com.fenlara.bearsports.wxapi.WechatTestSupport.installWechat;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.sentToWechat;
import static com.fenlara.bearsports.wxapi.WechatTestSupport.startedEntry;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlara.bearsports.wxapi.WXEntryActivity;
import com.gardetor.bearbill.ResultActivity;
import com.quavafen.share.data.ShareContent;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {
    private Activity host;
    private HttpServer iconServer;
    private ActivityController<WXEntryActivity> entry;
    /**
     * Callback outcomes in arrival order, as "success <title>" or "failure <title>".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        installWechat(true);
        host = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // Drops activities started while the host was set up, so the later started-activity checks
        // see only what share starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        if (iconServer != null) {
            iconServer.stop(0);
        }
    }

    private static ShareContent page(String title, String icon) {
        ShareContent content = new ShareContent();
        content.setChannel(ShareHelper.Channel.WECHAT_FRIEND);
        content.setType(ShareHelper.Type.WEB_PAGE);
        content.setUrl("https://share.test/steps?id=7");
        content.setTitle(title);
        content.setContent("I walked 8000 steps");
        content.setIcon(icon);
        return content;
    }

    private String bigIcon() throws Exception {
        // Seeded random opaque pixels compress poorly, so an 800x600 PNG ends up above 32 KB, as
        // asserted below; the helper must then shrink it for the thumbnail.
        int[] pixels = new int[800 * 600];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        assertTrue(png.length > 32 * 1024);
        // Port 0 lets the system pick a free port; the returned URL uses the port that was
        // actually bound.
        iconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        iconServer.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        iconServer.start();
        return "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/icon.png";
    }

    private SendMessageToWX.Req share(ShareContent content) {
        ShareHelper.getInstance().share(host, content, new ShareHelper.ShareCallback() {
            @Override
            public void onShareSuccess(ShareContent info) {
                results.add("success " + info.getTitle());
            }

            @Override
            public void onShareFailure(ShareContent info) {
                results.add("failure " + info.getTitle());
            }
        });
        entry = startedEntry();
        // The sent request is rebuilt from what reached the fake WeChat, so the checks see the
        // fields as they were sent.
        return new SendMessageToWX.Req(sentToWechat());
    }

    private void answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        com.fenlara.bearsports.wxapi.WechatTestSupport.answer(entry, resp);
    }

    @Test
    public void webPageReachesAWechatFriendWithASmallThumbAndSucceeds() throws Exception {
        SendMessageToWX.Req sent = share(page("My steps", bigIcon()));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("https://share.test/steps?id=7", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("My steps|I walked 8000 steps", sent.message.title + "|" + sent.message.description);
        byte[] thumb = sent.message.thumbData;
        // The thumbnail must be non-empty, no larger than 32 KB, and still decode as an image.
        assertTrue("thumb of " + thumb.length + " bytes", thumb.length > 0 && thumb.length <= 32 * 1024);
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        // Error code 0 counts as success: the callback gets the content and the entry activity
        // finishes.
        answer(0);
        assertEquals(List.of("success My steps"), results);
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void errorCodesFailAndIncompleteContentSharesNothing() {
        ShareHelper helper = ShareHelper.getInstance();
        // With no icon, no thumbnail bytes are set.
        assertNull("no icon, no thumb", share(page("t-2", null)).message.thumbData);
        // A non-zero code such as -2 is reported through onShareFailure.
        answer(-2);
        // After a result, getInstance returns a new object, so later shares do not reuse the old
        // callback.
        assertNotSame("a result resets the helper", helper, ShareHelper.getInstance());
        assertEquals(List.of("failure t-2"), results);
        ShareContent noType = page("x", null);
        noType.setType(null);
        ShareContent noChannel = page("y", null);
        noChannel.setChannel(null);
        // A missing type, a missing channel, or null content each make share return without
        // starting WeChat; the callback can be null here because it is never called.
        for (ShareContent c : new ShareContent[]{noType, noChannel, null}) {
            ShareHelper.getInstance().share(host, c, null);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
