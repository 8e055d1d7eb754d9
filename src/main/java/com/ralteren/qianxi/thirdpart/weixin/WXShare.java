/*
 * Shares content to WeChat and reports the outcome to a ShareCallback. The constructor creates the
 * API handle and subscribes to EventBus. share stores the callback and sends the caller's
 * SendMessageToWX.Req. The outcome later arrives as a WxShareEvent on the main thread. release has
 * to be called to unsubscribe.
 */
package com.ralteren.qianxi.thirdpart.weixin;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxShareEvent;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;

public class WXShare {

    public IWXAPI api;
    public SoftReference<Context> contextRef;
    public ShareCallback callback;

    public WXShare(Context context) {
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
    public void onEventMainThread(WxShareEvent event) {
        if (event == null) {
            return;
        }
        IKLog.i("WXAccount onEventMainThread event=:" + event);
        switch (event.errorCode) {
            // Only code 0 counts as success. The entry activity posts -2 for a cancelled share and
            // -3 for every other failure, and both are forwarded to onError.
            case 0:
                //成功
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(event.errorCode, event.errorMsg);
                }
                break;
        }
    }

    public void share(ShareCallback callback, SendMessageToWX.Req req) {
        this.callback = callback;
        api.registerApp("YOUR_WECHAT_APP_ID");
        boolean result = api.sendReq(req);
        // A send that fails reports code 1 at once. That code differs from the -2 and -3 that come
        // back through events, so callers can tell a failed send from a failed share.
        if (!result && this.callback != null) {
            this.callback.onError(1, "调用微信分享失败");
        }
    }

    public interface ShareCallback {
        void onSuccess();

        void onError(int code, String msg);
    }
}
