/*
 * Waits for the package added or replaced broadcast of the ad's app. When the package name
 * matches, it unregisters itself, reports the install, notifies the registry listener and asks the
 * host to open the ad.
 */
package ad.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.AdSdk;

import ad.sdk.listener.AdListenerRegistry;
import ad.util.LogUtil;

public class PackageInstalledReceiver extends BroadcastReceiver
{
    public final AppDownloadAd owner;
    public final StyleAdEntity adEntity;
    public final String apkPath;
    
    public PackageInstalledReceiver(final AppDownloadAd owner, final StyleAdEntity adEntity, final String apkPath) {
        this.owner = owner;
        this.adEntity = adEntity;
        this.apkPath = apkPath;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent data has the form package:<name>, so the scheme-specific part is the bare
        // package name; other packages are ignored.
        if (!this.adEntity.r.equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        this.owner.adHost.unregisterReceiver(this.owner.installReceiver);
        LogUtil.log("ToSdk", "应用广告安装成功上报");
        this.owner.adManager.e(this.adEntity);
        this.owner.reportEvent("AD_APP_INSTALLED");
        AdListenerRegistry registry = AdListenerRegistry.Holder.INSTANCE;
        String pkg = this.owner.adEntity.r;
        AdSdk.AdListener listener = registry.listener;
        if (listener != null) {
            listener.onInstalled(registry.adInfo, pkg, this.apkPath);
        }
        // The app is opened only after the report and the listener call have run.
        this.owner.adHost.openAd(this.adEntity);
    }
}
