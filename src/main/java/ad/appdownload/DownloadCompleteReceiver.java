/*
 * Receives DownloadManager completion broadcasts and acts only on the one download id it was built
 * with. On a match it unregisters itself, rebuilds the APK path from the saved file name, reports
 * success, notifies the registry listener, registers the install receiver and then starts the
 * install.
 */
package ad.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.tmsdk.e;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.AdSdk;

import ad.sdk.listener.AdListenerRegistry;
import ad.util.AppUtil;
import ad.util.LogUtil;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver
{
    public final AppDownloadAd owner;
    public final long downloadId;
    public final String fileName;
    public final StyleAdEntity adEntity;
    
    public DownloadCompleteReceiver(final AppDownloadAd owner, final long downloadId, final String fileName, final StyleAdEntity adEntity) {
        this.owner = owner;
        this.downloadId = downloadId;
        this.fileName = fileName;
        this.adEntity = adEntity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Completions of other downloads are ignored and leave this receiver registered, so it
        // keeps waiting for its own id.
        if (intent.getExtras().getLong("extra_download_id") != this.downloadId) {
            return;
        }
        // owner.completeReceiver is this same instance, so after a match no further completions
        // are handled.
        this.owner.adHost.unregisterReceiver(this.owner.completeReceiver);
        final StringBuilder sb = new StringBuilder();
        // Mirrors setDestinationInExternalPublicDir, e.g. the external storage root plus
        // "/Download/123_game.apk".
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append(Environment.DIRECTORY_DOWNLOADS);
        sb.append(File.separator);
        sb.append(this.fileName);
        final String apkPath = sb.toString();
        LogUtil.log("ToSdk", "应用广告下载成功上报");
        this.owner.adManager.a(this.adEntity, apkPath);
        this.owner.reportEvent("AD_APP_DOWNLOAD_SUCCEED");
        AdListenerRegistry registry = AdListenerRegistry.Holder.INSTANCE;
        String pkg = this.owner.adEntity.r;
        AdSdk.AdListener listener = registry.listener;
        if (listener != null) {
            listener.onDownloadSuccess(registry.adInfo, pkg, apkPath);
        }
        // The install receiver is registered before the installer starts, so the package-added
        // broadcast cannot arrive before anything is listening.
        this.owner.registerInstallReceiver(this.adEntity, apkPath);
        AppUtil.installApk(e.d(), apkPath);
    }
}
