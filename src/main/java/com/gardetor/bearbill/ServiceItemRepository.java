/*
 * Builds one ServiceItemInfo per launch type in a fixed list of sixteen, synchronously on the
 * caller's thread. Each item holds a launch JSON whose launchParams point at a blank page and at
 * this package's MainActivity. The finished list goes to onSuccess; on a JSON error, onFailed gets
 * the message instead.
 */
package com.gardetor.bearbill;

import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.jump.LaunchConstants.LaunchType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Service items for the test screen: one launch JSON per launch type, each named after its type.
 */
public class ServiceItemRepository {

    private static ServiceItemRepository instance;

    public interface ServiceItemCallback {
        void onSuccess(ArrayList<ServiceItemInfo> items);
        void onFailed(String errMsg);
    }

    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ServiceItemRepository getInstance() {
        if (instance == null) {
            instance = new ServiceItemRepository();
        }
        return instance;
    }

    public void loadServiceItems(ServiceItemCallback callback) {
        // Items come out in this array's order, one per entry.
        String[] types = {LaunchType.OTHER_BROWSER, LaunchType.VC_WEBVIEW, LaunchType.GAME_WEBVIEW,
                LaunchType.VC_MESSAGE_CENTER, LaunchType.MAIN_TAB, LaunchType.VC_IMAGE_PAGEVIEW,
                LaunchType.VC_STORE, LaunchType.VC_DIALOG_WEBVIEW, LaunchType.VC_SUPERNATANT_WEBVIEW,
                LaunchType.VC_CUSTOMER_SERVICE, LaunchType.VC_TOAST, LaunchType.VC_DIALOG,
                LaunchType.VC_TALLY, LaunchType.VC_DIALOG_WECHATLOGIN, LaunchType.VC_NATIVE,
                LaunchType.VC_AD_VIDEO};
        ArrayList<ServiceItemInfo> items = new ArrayList<>();
        try {
            for (String type : types) {
                // Title and text are both the type string, so every item names itself; codeId is
                // fixed at "105" and tab at "web".
                JSONObject params = new JSONObject()
                        .put("htmlUrl", "about:blank")
                        .put("title", type)
                        .put("text", type)
                        .put("tab", "web")
                        .put("codeId", "105")
                        .put("packageName", "com.fenlara.bearsports")
                        .put("className", "com.gardetor.bearbill.MainActivity");
                // The type is both the item's name and the "launch" value, giving e.g.
                // {"launch":"<type>","launchParams":{...}}.
                items.add(new ServiceItemInfo(type, new JSONObject().put("launch", type)
                        .put("launchParams", params).toString()));
            }
        } catch (JSONException e) {
            // A failure discards every item built so far; the callback gets onFailed only, never
            // onSuccess, and must not be null.
            callback.onFailed(e.getMessage());
            return;
        }
        callback.onSuccess(items);
    }
}
