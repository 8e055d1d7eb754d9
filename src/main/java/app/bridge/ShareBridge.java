/*
 * Answers the Dart side's share calls by posting a web-page link to WeChat or QQ, built from the
 * call's title, content, iconUrl, linkUrl and type arguments. Every reply is a map holding errcode
 * and msg, sent through result.success. Checks that fail before the SDK is reached reply with
 * errcode 1. The WeChat path completes through a WXShare callback. The QQ path runs on the UI
 * thread and parks its listener in mShareListener, so onActivityResult can hand the QQ result back
 * to it; the listener clears the field once it has replied.
 */
package app.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import com.ralteren.qianxi.thirdpart.weixin.WXShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.media.BitmapUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/// 分享方法桥接
public class ShareBridge extends MethodChannelPlugin {

    /**
     * Seeded at a random value below Integer.MAX_VALUE >> 1 (1073741823) and shared by all
     * instances. This leaves over a billion increments before the int wraps.
     */
    public static final AtomicInteger sRequestCounter = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE >> 1));
    /**
     * Non-null only while a QQ share awaits its result. QQShareRunnable sets it and each
     * QQShareListener callback clears it.
     */
    public IUiListener mShareListener;

    public ShareBridge() {
        super("yimi.share.flutter.bridge");
        registerHandler("shareByWX", this::onShareWeChat);
        registerHandler("shareByQQ", this::onShareQQ);
    }

    /**
     * The checks run in order: arguments present, activity alive, WeChat installed, thumbnail
     * loaded. The first failing check replies with errcode 1 and stops.
     */
    public final void onShareWeChat(MethodCall methodCall, final MethodChannel.Result result) {
        if (methodCall == null || methodCall.arguments == null) {
            result.success(buildResultMap(1, "参数为空"));
            return;
        }
        if (getActivity() == null) {
            result.success(buildResultMap(1, "界面已销毁"));
            return;
        }

        String title = methodCall.argument("title");
        String content = methodCall.argument("content");
        String iconUrl = methodCall.argument("iconUrl");
        String linkUrl = methodCall.argument("linkUrl");
        Integer type = methodCall.argument("type");

        final WXShare wxShare = new WXShare(getActivity());
        boolean hasIWXAPI = wxShare.isAppInstalled();
        if (!hasIWXAPI) {
            result.success(buildResultMap(1, "用户未安装微信"));
            return;
        }

        // Loads the icon with size arguments 50 and 50. A null bitmap ends the share before any
        // request is built.
        Bitmap bitmap = BitmapUtils.loadBitmap(iconUrl, 50, 50);
        if (bitmap == null) {
            result.success(buildResultMap(1, "图片下载出错"));
            return;
        }
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = content;
        msg.thumbData = BitmapUtils.toBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = newRequestId();
        req.message = msg;
        // Type 1 targets a chat session and type 2 the timeline. Any other value leaves scene at
        // the request's default.
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // Both outcomes release the WXShare before replying. An SDK error code and message are
        // passed to Dart unchanged.
        wxShare.share(new WXShare.ShareCallback() {
            @Override
            public void onSuccess() {
                wxShare.release();
                result.success(buildResult(ShareBridge.this, 0, "分享成功"));
            }

            @Override
            public void onError(int errCode, String errMsg) {
                wxShare.release();
                result.success(buildResult(ShareBridge.this, errCode, errMsg));
            }
        }, req);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler runs first and its return value is ignored. The result is forwarded to
        // the SDK only while a QQ share is pending and the request code is 10103 or 10104; only
        // then is true returned.
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareListener != null) {
            if (requestCode == 10103 || requestCode == 10104) {
                Tencent.onActivityResultData(
                        requestCode,
                        resultCode,
                        data,
                        mShareListener
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Static form of buildResultMap, for the anonymous WeChat callback and the static nested
     * listener.
     */
    public static Map buildResult(ShareBridge bridge, Integer code, String message) {
        return bridge.buildResultMap(code, message);
    }


    /**
     * 分享qq
     */
    public final void onShareQQ(MethodCall methodCall, final MethodChannel.Result result) {
        if (methodCall == null || methodCall.arguments == null) {
            result.success(buildResultMap(1, "参数为空"));
            return;
        }

        String title = methodCall.argument("title");
        String content = methodCall.argument("content");
        String iconUrl = methodCall.argument("iconUrl");
        String linkUrl = methodCall.argument("linkUrl");
        Integer type = methodCall.argument("type");// 3 QQ好友,  4 QQ动态

        // Unlike the WeChat path, the activity check comes after the arguments are read, and no
        // install or image check is made.
        if (getActivity() == null) {
            result.success(buildResultMap(1, "界面已销毁"));
            return;
        }
        Bundle params = new Bundle();
        // Type 3 puts imageUrl as a single string, while type 4 puts it as a string list. Any
        // other type leaves the bundle empty.
        if (type == 3) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", linkUrl);
            ArrayList<String> imgUrls = new ArrayList<String>();
            imgUrls.add(iconUrl);
            params.putString("imageUrl", iconUrl);
        } else if (type == 4) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", linkUrl);
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(iconUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }

        Tencent QQShare = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        // The SDK call is made on the UI thread through QQShareRunnable, which carries the result,
        // type, SDK instance and bundle.
        getActivity().runOnUiThread(new QQShareRunnable(this, result, type, QQShare, params));
    }

    /**
     * Shared reply shape: errcode holds the numeric code and msg the text.
     */
    public final Map buildResultMap(Integer code, String message) {
        Map<String, Object> response = new HashMap<>();
        response.put("errcode", code);
        response.put("msg", message);
        return response;
    }

    private static class QQShareRunnable implements Runnable {

        private final ShareBridge bridge;

        private final MethodChannel.Result result;

        private final Integer type;

        private final Tencent tencent;

        private final Bundle params;

        public QQShareRunnable(ShareBridge bridge, MethodChannel.Result result, Integer type, Tencent tencent, Bundle params) {
            this.bridge = bridge;
            this.result = result;
            this.type = type;
            this.tencent = tencent;
            this.params = params;
        }

        @Override
        public void run() {
            // A fresh listener replaces any earlier pending one before the share starts, so
            // onActivityResult routes to this request.
            this.bridge.mShareListener = new QQShareListener(this);
            if (this.type == 3) {
                this.tencent.shareToQQ(this.bridge.getActivity(), this.params, this.bridge.mShareListener);
            } else if (this.type == 4) {
                this.tencent.shareToQzone(this.bridge.getActivity(), this.params, this.bridge.mShareListener);
            }
        }
    }

    /**
     * Each callback replies once and then clears mShareListener. onCancel replies with code 0 and
     * the same text as onComplete.
     */
    private static class QQShareListener extends DefaultUiListener {

        private final QQShareRunnable runnable;

        public QQShareListener(QQShareRunnable runnable) {
            super();
            this.runnable = runnable;
        }

        @Override
        public void onComplete(Object o) {
            runnable.result.success(buildResult(runnable.bridge, 0, "分享成功"));
            runnable.bridge.mShareListener = null;
        }

        @Override
        public void onError(UiError uiError) {
            runnable.result.success(buildResult(runnable.bridge, 1, uiError.errorMessage));
            runnable.bridge.mShareListener = null;
        }

        @Override
        public void onCancel() {
            runnable.result.success(buildResult(runnable.bridge, 0, "分享成功"));
            runnable.bridge.mShareListener = null;
        }
    }

    public static String newRequestId() {
        // Combines milliseconds since boot with the next counter value, so two calls in the same
        // millisecond still differ. For example, 98000 ms with the counter at 41 gives
        // ik-wechat-share-98000-42.
        String timestamp = String.valueOf(SystemClock.elapsedRealtime());
        return "ik-wechat-share-" + timestamp + "-" + sRequestCounter.incrementAndGet();
    }
}
