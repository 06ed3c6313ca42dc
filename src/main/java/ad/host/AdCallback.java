/*
 * Events the ad host reports to an ad, including coin task submission.
 */
package ad.host;

/**
 * 广告宿主回调给广告的事件
 */
public interface AdCallback {

    void onClick();

    void onError();

    void onAdReady();

    void onAdClosed();

    void submitCoinTasks();
}
