/*
 * Lists the strings that a launch JSON's "launch" field must equal for a strategy in the chain to
 * take the request. The strategies compare with String.equals, so case matters exactly as written
 * here; for example, "launch_vc_webView" and "launch_vc_dialog_webview" differ in capitals. The
 * nested LaunchType fields are implicitly public static final.
 */
package com.quavafen.jump;

/**
 *  app内跳转到指定页面、或app通知跳转到指定页面。 约定 LaunchType 如下类型
 */

public interface LaunchConstants {
    interface LaunchType {
        String OTHER_BROWSER = "launch_other_browser";
        String VC_WEBVIEW = "launch_vc_webView";
        String GAME_WEBVIEW= "launch_game_webView";
        String VC_MESSAGE_CENTER = "launch_vc_message_center";
        String MAIN_TAB = "launch_main_tab";
        String VC_IMAGE_PAGEVIEW = "launch_vc_image_pageview";
        String VC_STORE = "launch_vc_store";
        String VC_DIALOG_WEBVIEW = "launch_vc_dialog_webview";
        String VC_SUPERNATANT_WEBVIEW = "launch_vc_supernatant_webView";
        String VC_CUSTOMER_SERVICE = "launch_vc_customer_service";
        String VC_TOAST = "launch_vc_toast";
        String VC_DIALOG = "launch_vc_dialog";
        String VC_GIFT = "launch_vc_gift";
        String VC_TALLY = "launch_vc_tally";
        String VC_DIALOG_WECHATLOGIN = "launch_vc_dialog_wechatLogin";
        String VC_NATIVE = "launch_vc_native";
        String VC_DIALOG_REWARD = "launch_vc_dialog_reward";
        String VC_AD_VIDEO = "launch_vc_ad_video";
    }
}
