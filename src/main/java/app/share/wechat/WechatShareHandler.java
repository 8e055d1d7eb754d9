/*
 * Turns WeChat share responses into ShareResults. Only responses whose transaction carries the
 * share prefix are handled; each is logged, mapped by error code, and published to observers 300
 * ms later on the main thread.
 */
package app.share.wechat;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.share.log.LogRelay;
import app.share.log.MainThreadRunner;
import app.share.result.ShareResult;
import app.share.result.ShareResultPublisher;

/**
 * 微信分享结果处理工具类
 */
public class WechatShareHandler {

    /**
     * Platform id stamped on every result this class builds. Because it is volatile, a write from
     * any thread is seen by the next response handled.
     */
    public volatile static int platform = 3;


    /**
     * baseResp must be non-null; dispatchResponse filters out nulls before calling.
     */
    public static void handleResponse(BaseResp baseResp) {
        // 识别交易流水号，判定分享行为是否属于这个库来处理
        if (MainThreadRunner.isShareCallbackKey(baseResp.transaction)) {
            LogRelay.log("WechatShareResult", "transaction: " + baseResp.transaction + ", code: " + baseResp.errCode + ", msg: " + baseResp.errStr);
            // ERR_OK maps to code 0 and user cancel maps to 4100. Any other error code maps to
            // 4101, with WeChat's own errStr as the message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 分享成功
                    postResult(ShareResult.createSuccess(platform, "分享成功"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    postResult(ShareResult.create(platform, 4100, "用户取消分享"));
                    break;
                default:
                    // 分享发生未知错误
                    postResult(ShareResult.create(platform, 4101, baseResp.errStr));
                    break;
            }
        }
    }

    public static void postResult(ShareResult result) {
        //通知分享结果延时300毫秒
        new Handler(Looper.getMainLooper()).postDelayed(
                ()-> ShareResultPublisher.publish(result),
                300
        );
    }
}
