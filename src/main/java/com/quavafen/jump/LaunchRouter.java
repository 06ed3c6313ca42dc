/*
 * Turns a launch JSON string into a page jump by passing it down a fixed chain of strategies,
 * where the first strategy that returns a non-null Intent wins. launch() then hands the raw JSON
 * to MainActivity or SplashActivity, while launchDirect() starts the built Intent itself. In both
 * paths a non-null result makes reportCallbackUrl post the JSON's callback_url through
 * CallbackReporter.
 */
package com.quavafen.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gardetor.bearbill.MainActivity;
import com.gardetor.bearbill.SplashActivity;
import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.jump.strategy.AbstractIntentStrategy;
import com.quavafen.jump.strategy.DefaultIntentStrategy;
import com.quavafen.jump.strategy.IOSLaunchInnerWebview;
import com.quavafen.jump.strategy.IosAdVideoStrategy;
import com.quavafen.jump.strategy.ToastStrategy;
import com.quavafen.jump.strategy.WechatLoginStrategy;
import com.quavafen.jump.strategy.OtherBrowserStrategy;
import com.quavafen.jump.strategy.WebViewStrategy;
import com.quavafen.jump.strategy.GameWebViewStrategy;
import com.quavafen.jump.strategy.MessageCenterStrategy;
import com.quavafen.jump.strategy.MainTabStrategy;
import com.quavafen.jump.strategy.ImageViewStrategy;
import com.quavafen.jump.strategy.StoreStrategy;
import com.quavafen.jump.strategy.DialogWebViewStrategy;
import com.quavafen.jump.strategy.SupernatantStrategy;
import com.quavafen.jump.strategy.CustomerServiceStrategy;
import com.quavafen.jump.strategy.NativeStrategy;
import com.quavafen.utils.AppUtils;

import org.json.JSONObject;

/**
 * 集中处理路由, 生成跳转页面 Intent
 */

public class LaunchRouter {

    /**
     * Head of the chain, built once when the class loads and shared by every call.
     */
    private static AbstractIntentStrategy strategyChain;

    static {
        // Order decides priority: each call links the strategy it is given after the previous one
        // and returns it, so the next call appends further down. A JSON that two strategies would
        // accept goes to the one listed first.
        strategyChain = new DefaultIntentStrategy();
        strategyChain.setNextStrategy(new OtherBrowserStrategy())
                .setNextStrategy(new IOSLaunchInnerWebview())
                .setNextStrategy(new WebViewStrategy())
                // 打开游戏webview
                .setNextStrategy(new GameWebViewStrategy())
                // 消息中心
                .setNextStrategy(new MessageCenterStrategy())
                // 底Tab
                .setNextStrategy(new MainTabStrategy())
                // Toast
                .setNextStrategy(new ToastStrategy())
                .setNextStrategy(new ImageViewStrategy())
                .setNextStrategy(new StoreStrategy())
                .setNextStrategy(new SupernatantStrategy())
                .setNextStrategy(new WechatLoginStrategy())
                .setNextStrategy(new DialogWebViewStrategy())
                .setNextStrategy(new CustomerServiceStrategy())
                // 激励视频
                .setNextStrategy(new IosAdVideoStrategy())
                .setNextStrategy(new NativeStrategy());
    }

    /**
     * 启动app并传递跳转参数
     */
    public static void launch(Context context, String jsonStr) {
        // A null result means no strategy took the JSON. Bad JSON also gives null, because the
        // shown strategies catch their parse errors and return null.
        Intent intent = strategyChain.createIntent(context, jsonStr);

        // Only a handled launch reports its callback. A strategy that acts but returns null, such
        // as IosAdVideoStrategy, gets no report.
        if (intent != null) {
            // 打点
            reportCallbackUrl(jsonStr);
        }
        // Runs even when intent is null, so an unmatched JSON still opens MainActivity or
        // SplashActivity with the raw string.
        startIntentActivity(context, intent, jsonStr);
    }

    /**
     * 启动指定页面
     */
    public static void startIntentActivity(Context context, Intent intent, String jsonStr) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, for example
        // a notification receiver. MainActivity receives the unparsed JSON under
        // EXTRA_LAUNCH_JSON.
        if (AppUtils.isAppRunning(context, context.getPackageName())) {

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra(MainActivity.EXTRA_LAUNCH_JSON, jsonStr);
            context.startActivity(mainIntent);
        } else {
            // app不在运行中
            boolean hasMainActivity = QuavafenApplication.getInstance().hasActivity(MainActivity.class);
            if (hasMainActivity) { // MainActivity存在
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra(MainActivity.EXTRA_LAUNCH_JSON, jsonStr);
                context.startActivity(mainIntent);
            } else {
                // 打开启动页
                Intent splashIntent = new Intent(context, SplashActivity.class);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                splashIntent.putExtra(SplashActivity.EXTRA_NOTIFY_ACTION, jsonStr);
                context.startActivity(splashIntent);
            }
        }
    }

    /**
     * app内跳转
     */
    public static void launchDirect(Context context, String jsonStr) {
        // Same chain and callback rule as launch(), but the built Intent is started directly
        // instead of being routed through MainActivity.
        Intent intent = strategyChain.createIntent(context, jsonStr);
        if (intent != null) {
           reportCallbackUrl(jsonStr);
        }
        startIntent(context, intent);
    }

    /**
     * 启动指定页面
     */
    public static void startIntent(Context context, Intent intent) {
        // A null Intent, meaning no strategy matched, is dropped without starting anything.
        if (intent != null) {
            AppUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * 打点
     */
    private static void reportCallbackUrl(String jsonStr){
        try {
            // The JSON is parsed again here. A missing callback_url makes optString return "",
            // which TextUtils.isEmpty skips, and malformed JSON is only printed.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String callback_url = jsonObject.optString("callback_url");
            if (!TextUtils.isEmpty(callback_url)) {
                // 打点
                CallbackReporter.getInstance().postCallback(callback_url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
