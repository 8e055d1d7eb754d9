/*
 * Serves as the activity WeChat opens to return results and forward requests. onCreate and
 * onNewIntent hand the incoming intent to the SDK, which calls back onReq or onResp. onResp checks
 * for share responses first, then dispatches login, message and payment responses by type. The
 * activity finishes itself straight after handling the first intent, and the SDK handle sits in a
 * static field so onNewIntent can reuse it.
 */
package com.ralteren.silian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxLoginEvent;
import com.ralteren.qianxi.thirdpart.weixin.bean.WxPayEvent;
import com.ralteren.qianxi.thirdpart.weixin.bean.WxShareEvent;
import com.sytenia.yimi.LauncherActivity;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.base.global.context.AppContext;
import app.net.JsonUtils;
import app.share.log.MainThreadRunner;
import app.share.result.ShareResultPublisher;
import app.ui.nav.util.Navigator;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat requests and responses, turns them into WxShareEvent, WxLoginEvent or
 * WxPayEvent, and passes them to EventBus.getDefault().post(...).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and replaced on every onCreate, so onNewIntent uses whichever handle the latest
     * onCreate built.
     */
    public static IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the application context rather than this activity, so the handle does not
        // hold a reference to an activity that finishes straight away.
        api = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        api.handleIntent(getIntent(), this);
        // Finishes at once. Results are handed on through EventBus.getDefault().post(...) rather than kept in this
        // activity.
        finish();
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
        IKLog.i("WXEntryActivity onReq:" + JsonUtils.toJson(req));
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // If the request is not a ShowMessageFromWX.Req or carries no messageExt, param
                // stays empty and the launcher starts without data.
                String param = "";
                if (req instanceof ShowMessageFromWX.Req) {
                    ShowMessageFromWX.Req temp = (ShowMessageFromWX.Req) req;
                    WXMediaMessage wxMsg = temp.message;
                    param = wxMsg.messageExt;
                }
                Intent wxIntent = new Intent(this, LauncherActivity.class);
                if (!TextUtils.isEmpty(param)) {
                    wxIntent.setData(Uri.parse(param));
                }
                // NEW_TASK together with CLEAR_TASK clears the existing task, so the launcher
                // becomes the only activity in a fresh task.
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Navigator.start(wxIntent);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        IKLog.i("WXEntryActivity onResp: type=" + resp.getType() + ", errCode=" + resp.errCode);
        //分享
        if (MainThreadRunner.isShareCallbackKey(resp.transaction)) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //成功
                    EventBus.getDefault().post(new WxShareEvent(0, "分享成功"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //取消
                    EventBus.getDefault().post(new WxShareEvent(-2, "分享取消"));
                    break;
                // ERR_COMM falls through to default, so it and every unlisted code become -3.
                case BaseResp.ErrCode.ERR_COMM:
                    //错误
                default:
                    EventBus.getDefault().post(new WxShareEvent(-3, "分享失败"));
                    break;
            }
            // Runs after the EventBus post for every share response, whatever its error code, and
            // the method then returns so nothing else handles the response.
            ShareResultPublisher.dispatchResponse(resp);
            return;
        }
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH://登录回调
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://成功
                        // The whole response is serialized, and WXAccount later reads its code
                        // field from this JSON. This constructor leaves errorCode at 0.
                        EventBus.getDefault().post(new WxLoginEvent(JsonUtils.toJson(resp)));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_COMM://错误
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_SENT_FAILED://错误
                        EventBus.getDefault().post(new WxLoginEvent(resp.errCode, resp.errStr));
                        break;
                    // Codes not listed post nothing, so a waiting LoginCallback is never called.
                    default:
                        break;
                }
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                finish();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX://支付回调
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://成功
                        Bundle bundle = new Bundle();
                        resp.toBundle(bundle);
                        // WXPay reads the token from this bundle, and errorCode stays at its
                        // default of 0, which WXPay treats as success.
                        EventBus.getDefault().post(new WxPayEvent(bundle));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_COMM://错误
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_SENT_FAILED://错误
                        EventBus.getDefault().post(new WxPayEvent(resp.errCode, resp.errStr));
                        break;
                    default:
                        break;
                }
                // finish runs after any payment response, including unlisted codes that post
                // nothing.
                finish();
                break;
        }
    }
}
