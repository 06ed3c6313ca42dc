/*
 * Helpers for download-type ads: naming a file after its URL, checking whether a package is
 * installed, opening the system installer and reading the account id.
 */
package ad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavafen.account.manager.AccountManager;

import java.io.File;

/**
 * 下载类广告用到的应用工具
 */
public class AppUtil {

    /**
     * 地址最后一段去掉参数和.apk后缀，如 http://a.com/x/game.apk?v=1 得到 game
     */
    public static String fileNameFromUrl(String url) {
        // url must not be null; indexOf on it would throw NullPointerException.
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no slash, lastIndexOf gives -1 and +1 gives 0, so the whole string stays;
        // "game.apk" becomes "game".
        name = name.substring(name.lastIndexOf('/') + 1);
        // Lowercasing only for the test lets ".APK" match too; length minus 4 drops exactly the
        // suffix.
        if (name.toLowerCase().endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        return name;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Flags 0: the lookup serves only as an existence test and throws
            // NameNotFoundException when the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAccountId(Context context) {
        return AccountManager.getInstance().getAccountId();
    }

    /**
     * 调起系统安装界面
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK is required when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure, such as no activity handling the intent, is logged instead of thrown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("ToSdk", "installApk failed: ", e);
        }
    }
}
