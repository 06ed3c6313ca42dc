/*
 * Process-wide holder, reached through Holder.INSTANCE, of the current ad's listener and info;
 * both fields start null.
 */
package ad.sdk.listener;

import com.to.tosdk.AdSdk;

/**
 * 当前广告的监听器和广告信息，下载、安装等事件经此回调给接入方
 */
public class AdListenerRegistry {

    public AdSdk.AdListener listener;
    public AdSdk.AdInfo adInfo;

    public static class Holder {
        public static final AdListenerRegistry INSTANCE = new AdListenerRegistry();
    }
}
