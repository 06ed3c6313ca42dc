/*
 * Plays WeChat's side under Robolectric. It installs or removes the com.tencent.mm package, builds
 * the intents WeChat would send back to an entry activity, and reads the intents the app starts
 * toward WeChat or toward its own entry activity.
 */
package com.fenlara.bearsports.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** WeChat as the SDK sees it: an installed com.tencent.mm, the requests it gets and its answers. */
public final class WechatTestSupport {
    public static final String WECHAT = "com.tencent.mm";

    public static void installWechat(boolean installed) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        if (!installed) {
            shadowOf(pm).deletePackage(WECHAT);
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        shadowOf(pm).installPackage(info);
    }

    public static Intent fromWechat(BaseResp resp, Class<?> entry) {
        Bundle b = new Bundle();
        // The response writes its own fields into the bundle, so the entry activity can rebuild
        // the same response from the intent.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.appId;
        // The same sdk value goes into both the extra and the checksum, so the two must change
        // together.
        int sdk = 638058496;
        // The checksum is computed from content, the sdk value and the package, so each of those
        // three extras must equal what was hashed.
        return new Intent().setClass(RuntimeEnvironment.getApplication(), entry).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, WECHAT))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    public static ActivityController<WXEntryActivity> startedEntry() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes the next started activity and fails unless it is WXEntryActivity; the activity is
        // then created with that exact intent.
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, started).setup();
    }

    public static Bundle sentToWechat() {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Also takes one started activity off the queue, so its calling order relative to
        // startedEntry matters.
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    public static void answer(ActivityController<WXEntryActivity> entry, BaseResp resp) {
        // Pausing and stopping first matches the app leaving the foreground while WeChat is shown,
        // before the reply comes back as a new intent.
        entry.pause().stop();
        entry.newIntent(fromWechat(resp, WXEntryActivity.class));
    }

    private WechatTestSupport() {
    }
}
