/*
 * Receives WeChat payment responses, posts them as WxPayEvent through EventBus and then closes.
 * onCreate and onNewIntent pass the intent to the SDK, which calls onResp, and requests arriving
 * through onReq are ignored. Unlike the general entry activity, it stays open until onResp, which
 * finishes it for every response type.
 */
package com.ralteren.silian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调 Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Bundle bundle = new Bundle();
                    resp.toBundle(bundle);
                    WxPayEvent event = new WxPayEvent(bundle);
                    // Set to 0 explicitly so WXPay takes its success branch and reads the token
                    // from the bundle.
                    event.errorCode = 0;
                    EventBus.getDefault().post(event);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                // The listed codes and any other code share this branch, so every non-success
                // payment reaches the subscriber with WeChat's own code and text.
                default:
                    EventBus.getDefault().post(new WxPayEvent(resp.errCode, resp.errStr));
                    int errcode = resp.errCode;
                    break;
            }
        }
        finish();
    }
}
