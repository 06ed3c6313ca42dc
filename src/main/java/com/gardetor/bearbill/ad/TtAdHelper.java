/*
 * Initializes the TT ad SDK once per process with a fixed configuration and hands out its ad
 * manager only after that.
 */
package com.gardetor.bearbill.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quavafen.debug.DebugConfig;

public class TtAdHelper {
    private static boolean sInitialized;

    /**
     * Throws a RuntimeException until initAdSdk has run, so callers depend on the application
     * setup happening first.
     */
    public static TTAdManager getAdManager() {
        if (!sInitialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initAdSdk(Context context) {
        initAdSdkOnce(context);
    }

    /**
     * The flag is set only after init returns, so a throwing init leaves it false and the next
     * call tries again; later calls do nothing.
     */
    private static void initAdSdkOnce(Context context) {
        if (!sInitialized) {
            TTAdSdk.init(context, buildAdConfig(context));
            sInitialized = true;
        }
    }

    private static TTAdConfig buildAdConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_AD_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("test")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(DebugConfig.isDebug()) //调试模式
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }
}
