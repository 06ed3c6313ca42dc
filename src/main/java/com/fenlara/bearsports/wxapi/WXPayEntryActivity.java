/*
 * Receives WeChat pay callbacks: it creates the API and passes both the launch intent and any
 * later intents to handleIntent, which calls onReq or onResp. Both handlers are empty, so results
 * are received without any action.
 */
package com.fenlara.bearsports.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlara.bearsports.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI wxApi;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_wxpay_entry);
    // 通过WXAPIFactory工厂，获取IWXAPI的示例
    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID");
    // 将从微信返回来的intent传到IWXAPIEventHandler中处理相应消息
    wxApi.handleIntent(getIntent(), this);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Without this, a reply delivered to an already running instance would never be dispatched.
    wxApi.handleIntent(intent, this);
  }

  @Override public void onReq(BaseReq req) {
  }

  @Override public void onResp(BaseResp resp) {
  }
}
