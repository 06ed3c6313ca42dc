/*
 * Host contract an ad object relies on for permission checks, receiver registration, error and
 * ready signals, and opening or downloading ads.
 */
package ad.host;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.annotation.WorkerThread;

public interface AdHost<AD extends com.tmsdk.module.ad.b_2> {

    boolean hasPermission();

    /**
     * WorkerThread marks this for calls off the main thread.
     */
    @WorkerThread
    void download(AD adEntity);

    void onError();

    void onAdReady();

    void openAd(AD adEntity);

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(BroadcastReceiver receiver);
}
