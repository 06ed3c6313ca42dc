/*
 * Connects the app to WeChat: a caller stores a request in pendingRequest and optionally a
 * listener in responseListener, then starts this activity. onCreate registers the API, passes the
 * launch intent to handleIntent, and sends the stored request if WeChat is installed. WeChat's
 * reply arrives as an intent, and handleIntent turns it into onResp or onReq. onResp hands the
 * first response to the listener and finishes. A show-message request forwards its intent extras
 * to SplashActivity. onDestroy clears both static fields, so they must be set again before each
 * launch.
 */
package com.fenlara.bearsports.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gardetor.bearbill.SplashActivity;
import com.fenlara.bearsports.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vest.util.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  public static final String appId = "YOUR_WECHAT_APP_ID";
  private static final String TAG = "WXEntryActivity";
  /**
   * Shared across instances and cleared in onDestroy, so a listener receives at most the one
   * response of the launch it was set for.
   */
  public static ShareResultListener responseListener;
  /**
   * Must be set before the activity starts; when it is null, creation simply finishes.
   */
  public static BaseReq pendingRequest;
  private IWXAPI wxApi;
  /**
   * Lets the resume right after onCreate pass; any later resume closes the activity.
   */
  private boolean firstResume = true;
  private Boolean responded = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.base_blank_view);

    wxApi = WXAPIFactory.createWXAPI(this, appId, false);
    wxApi.registerApp(appId);

    try {
      // Exceptions are only printed, so a malformed intent does not stop creation or the request
      // from being sent.
      wxApi.handleIntent(getIntent(), this);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!wxApi.isWXAppInstalled()) {
      ToastUtil.show(getString(R.string.passport_wechat_not_installed));
      finish();
    } else if (pendingRequest != null) {
      sendRequest();
    } else {
      finish();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Example: onCreate sends the request and the first resume clears the flag. When the user
    // comes back from WeChat, the second resume finishes, even if no onResp arrived.
    if (!firstResume) {
      finish();
    }
    firstResume = false;
  }

  @Override protected void onDestroy() {
    responseListener = null;
    pendingRequest = null;
    super.onDestroy();
  }

  @Override protected void onNewIntent(Intent intent) {
    Log.i(TAG, "onNewIntent(Intent intent)");
    super.onNewIntent(intent);
    setIntent(intent);
    wxApi.handleIntent(intent, this);

    // An intent that arrives before the first resume is treated like a fresh launch.
    if (firstResume) {
      if (pendingRequest != null) {
        sendRequest();
      } else {
        finish();
      }
    } else {
      wxApi.handleIntent(intent, this);
    }
  }

  private void sendRequest() {
    Log.i(TAG, "向微信请求的类型值如下:");
    Log.i(TAG, "授权认证: ConstantsAPI.COMMAND_SENDAUTH: 1");
    Log.i(TAG, "分享: ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: 2");
    Log.i(TAG, "---> 本次发送请求的类型: mReq.getType(): " + pendingRequest.getType());
    wxApi.sendReq(pendingRequest);
  }

  @Override public void onResp(BaseResp resp) {
    // Only the first response is forwarded, and later calls are ignored.
    if (!responded) {
      responded = true;
      Log.i(TAG, "onResp---向微信请求的类型值如下:");
      Log.i(TAG, "onResp---授权认证: ConstantsAPI.COMMAND_SENDAUTH: 1");
      Log.i(TAG, "onResp---分享: ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: 2");
      Log.i(TAG, "onResp---<--- 本次请求结果里的类型: resp.getType(): " + resp.getType());

      // 19: 小程序启动的返回结果
      if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
      }

      // With no listener the response is dropped, but the activity still finishes.
      if (responseListener != null) responseListener.onResponse(resp);
      finish();
    }
  }

  @Override public void onReq(BaseReq baseReq) {
    Log.i(TAG, baseReq.getType() + "");
    // 4: ShowMessageFromWX 请求
    if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
      handleShowMessage((ShowMessageFromWX.Req) baseReq);
    }
  }

  // 记录微信传来的消息后转到启动页
  private void handleShowMessage(ShowMessageFromWX.Req showReq) {
    WXMediaMessage wxMsg = showReq.message;
    // Any other media type than an app-extend object has no extInfo or filePath to record.
    WXAppExtendObject extendObject = wxMsg.mediaObject instanceof WXAppExtendObject
        ? (WXAppExtendObject) wxMsg.mediaObject : new WXAppExtendObject();

    StringBuffer msg = new StringBuffer();
    msg.append("description: ").append(wxMsg.description).append("\n");
    msg.append("extInfo: ").append(extendObject.extInfo).append("\n");
    msg.append("filePath: ").append(extendObject.filePath);
    Log.i(TAG, "showReq.message:" + showReq.message.toString());
    Log.i(TAG, "wxMsg.mediaObject:" + wxMsg.mediaObject.toString());
    Intent intent = new Intent(this, SplashActivity.class);
    // Copies the extras of the intent that carried the WeChat message, so SplashActivity receives
    // them.
    intent.putExtras(this.getIntent());
    startActivity(intent);
    finish();
  }

  /**
   * Implemented by callers that want the raw WeChat response, including its type and error code.
   */
  public interface ShareResultListener {
    void onResponse(BaseResp resp);
  }
}
