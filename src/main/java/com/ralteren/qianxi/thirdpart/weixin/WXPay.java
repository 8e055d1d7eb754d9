/*
 * Sends a WeChat payment request and reports its result to a PayCallback. The constructor creates
 * the API handle and registers with EventBus. pay stores the callback and sends the PayReq built
 * by the caller. The outcome arrives as a WxPayEvent on the main thread and is forwarded to the
 * callback. release has to be called to leave EventBus.
 */
package com.ralteren.qianxi.thirdpart.weixin;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxPayEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;

public class WXPay {

    public IWXAPI api;
    public SoftReference<Context> contextRef;
    public PayCallback callback;

    public WXPay(Context context) {
        contextRef = new SoftReference<Context>(context);
        if (contextRef.get() == null) {
            return;
        }
        api = WXAPIFactory.createWXAPI(contextRef.get(), "YOUR_WECHAT_APP_ID", false);
        EventBus.getDefault().register(this);
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void release() {
        if (api != null) {
            api.detach();
            api = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        callback = null;
        EventBus.getDefault().unregister(this);
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayEvent event) {
        if (event == null) {
            return;
        }
        switch (event.errorCode) {
            // Success events are built from the response bundle and carry errorCode 0, either by
            // default or because the posting activity sets it. The token is read from that bundle
            // under this key and is null if the key is absent.
            case 0:
                String token = event.bundle.getString("_wxapi_sendauth_resp_token");
                if (callback != null) {
                    callback.onSuccess(token);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(event.errorCode, event.errorMsg);
                }
                break;
        }
    }

    public void pay(PayCallback callback, PayReq req) {
        this.callback = callback;
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The result of sendReq is ignored, so the callback fires only when a WxPayEvent arrives.
        api.sendReq(req);
    }

    public interface PayCallback {
        void onSuccess(String token);

        void onError(int code, String msg);
    }
}
