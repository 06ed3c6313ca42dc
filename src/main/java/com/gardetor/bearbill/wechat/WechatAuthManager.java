package com.gardetor.bearbill.wechat;

import android.app.Activity;
import android.content.Intent;

import com.fenlara.bearsports.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信授权工具类
 *
 * 微信授权结果基于WXEntryActivity中的ShareResultListener接口回调，
 * 这里通过AuthCallback接口向调用方返回授权结果. 调用方使用方式：
 * WechatAuthManager.getInstance().startAuth(activity, new WechatAuthManager.AuthCallback() {
 *     @Override
 *     public void onWechatAuthSuccess(String code) {
 *
 *     }
 *
 *     @Override
 *     public void onWechatAuthFailure() {
 *
 *     }
 * });
 */
public class WechatAuthManager implements WXEntryActivity.ShareResultListener {

  /**
   * Each request's state is "none" plus the time it was made; a response must carry it back.
   */
  private static final String stateNone = "none";
  private static final String scopeUserInfo = "snsapi_userinfo";

  /**
   * Only one auth flow at a time: starting a new flow replaces the callback and activity of the
   * previous one.
   */
  private static WechatAuthManager instance;
  private AuthCallback callback;
  private Activity activity;
  private int flags = 0x00;
  private String state;

  public interface AuthCallback {
    void onWechatAuthSuccess(String code);
    void onWechatAuthFailure();
  }

  private WechatAuthManager(){}

  public static WechatAuthManager getInstance(){
    if (instance == null) {
      instance = new WechatAuthManager();
    }
    return instance;
  }

  public static void clearInstance(){
    instance.callback = null;
    instance.activity = null;
    instance = null;
  }

  public void startAuth(Activity activity, AuthCallback callback) {
    this.callback = callback;
    this.activity = activity;
    SendAuth.Req req = new SendAuth.Req();
    req.scope = scopeUserInfo;
    req.state = state = makeUniqueState(stateNone);
    Intent intent = new Intent();
    // The request and the listener reach WXEntryActivity through its static fields. Both must be
    // set before startActivity, because that activity reads them when it starts.
    intent.setClass(activity, WXEntryActivity.class);
    WXEntryActivity.pendingRequest = req;
    WXEntryActivity.responseListener = this;
    activity.startActivity(intent);
  }

  private String makeUniqueState(String prefix) {
    if(prefix == null) return String.valueOf(System.currentTimeMillis());
    else return (prefix + System.currentTimeMillis());
  }


  @Override
  public void onResponse(BaseResp baseResp) {
    // 回调结果
    if (baseResp == null) {
      if (callback != null) callback.onWechatAuthFailure();
      return;
    }

    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        if (callback != null) callback.onWechatAuthFailure();
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        if (callback != null) callback.onWechatAuthFailure();
        break;

      case BaseResp.ErrCode.ERR_OK:
        // The cast assumes an ERR_OK response in this flow is always a SendAuth.Resp. One that
        // does not carry this request's state is not the user's answer and fails.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        if (callback != null && state.equals(resp.state)) callback.onWechatAuthSuccess(resp.code);
        else if (callback != null) callback.onWechatAuthFailure();
        break;

      case BaseResp.ErrCode.ERR_COMM:
      case BaseResp.ErrCode.ERR_SENT_FAILED:
      case BaseResp.ErrCode.ERR_UNSUPPORT:
      default:
        // Every error code except ERR_OK goes to onWechatAuthFailure, and the failure callback
        // gets no reason.
        if (callback != null) callback.onWechatAuthFailure();
        break;
    }

    // Drops the singleton after any response, so each auth flow begins with a new instance from
    // getInstance.
    clearInstance();
  }
}
