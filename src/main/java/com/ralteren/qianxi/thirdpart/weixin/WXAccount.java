/*
 * Starts a WeChat sign-in through the WeChat SDK and hands the outcome to a LoginCallback. The
 * constructor creates the API handle and subscribes to EventBus. login stores the callback and
 * sends an authorization request. The result comes back later as a WxLoginEvent on the main
 * thread, where onEventMainThread either pulls the code out of its JSON or forwards the error.
 * release undoes the constructor and has to be called for the instance to leave EventBus.
 */
package com.ralteren.qianxi.thirdpart.weixin;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxLoginEvent;
import com.ralteren.silian.R;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.base.util.ToastUtils;
import app.common.base.global.context.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录
 */
public class WXAccount {

    public IWXAPI api;
    public SoftReference<Context> contextRef;
    /**
     * Only one callback is kept, so a second login call replaces it and only the latest caller
     * hears the result.
     */
    public LoginCallback callback;

    public WXAccount(Context context) {
        contextRef = new SoftReference<Context>(context);
        // If the context is already gone, api stays null and EventBus.getDefault().register(this) is skipped. release()
        // still calls EventBus.getDefault().unregister(this).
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
    public void onEventMainThread(WxLoginEvent event) {
        if (event == null) {
            return;
        }
        IKLog.i("WXAccount onEventMainThread errorCode=:" + event.errorCode);
        switch (event.errorCode) {
            // Error code 0 means success, because a WxLoginEvent built from JSON leaves errorCode
            // at its default of 0. If parsing fails, code stays null and onSuccess still receives
            // null.
            case 0:
                //成功
                String code = null;
                try {
                    code = new JSONObject(event.json).optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(code);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(event.errorCode, event.errorMsg);
                }
                break;
        }
    }

    public void login(LoginCallback callback) {
        this.callback = callback;
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // sendReq returns false when the request could not be handed to WeChat. In that case only
        // a toast is shown and the callback is not called.
        boolean wxResssq = api.sendReq(req);
        IKLog.i("WXAccount wxResssq:" + wxResssq);
        if (!wxResssq) {
            ToastUtils.show(AppContext.getString(R.string.login_goto_checkwx));
        }
    }

    public interface LoginCallback {
        void onSuccess(String code);

        void onError(int code, String msg);
    }
}
