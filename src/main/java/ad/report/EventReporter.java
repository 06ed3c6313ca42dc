/*
 * Logs each ad or coin-task event under the ToSdk tag, then sends it to EventTracker as a "state"
 * record. Ad events go under "download_ad" with the ppid. Task results go under "coin_task" with
 * the return code as a string plus the message. Both carry the ad position in the same argument
 * slot.
 */
package ad.report;

import com.quavafen.statistics.EventTracker;

import ad.util.LogUtil;

/**
 * 广告与积分任务事件上报
 */
public class EventReporter {

    public static void reportAdEvent(String ppid, String adPosition, String event) {
        LogUtil.log("ToSdk", "reportAdEvent ", event, " ppid:", ppid, " position:", adPosition);
        EventTracker.getInstance().track("state", "download_ad", event, ppid, null, null, null,
                adPosition, null, null);
    }

    public static void reportTaskResult(String adPosition, String action, int ret, String msg) {
        LogUtil.log("ToSdk", "reportTaskResult ", action, " ret:", ret, " ", msg);
        EventTracker.getInstance().track("state", "coin_task", action, String.valueOf(ret), msg, null, null,
                adPosition, null, null);
    }
}
