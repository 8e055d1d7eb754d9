package com.ralteren.silian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ralteren.qianxi.thirdpart.weixin.WXAccount;
import com.ralteren.qianxi.thirdpart.weixin.WXPay;
import com.ralteren.qianxi.thirdpart.weixin.WXShare;
import com.sytenia.yimi.LauncherActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** The intent WeChat starts the app's callback activity with, carrying resp. */
    static Intent fromWeChat(Class<? extends Activity> activity, Bundle extras, int type) {
        String content = "weixin://resp";
        int version = 638058496;
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", type);
    }

    static void deliver(Class<? extends Activity> activity, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(activity, fromWeChat(activity, extras, resp.getType())).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginPayAndShareResponsesReachTheWaitingCallsAndMessagesOpenTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder got = new StringBuilder();

        new WXAccount(context).login(new WXAccount.LoginCallback() {
            @Override public void onSuccess(String code) { got.append("login ").append(code).append(';'); }
            @Override public void onError(int code, String msg) { got.append("login error ").append(code).append(';'); }
        });
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "AUTH_CODE";
        deliver(WXEntryActivity.class, auth);

        new WXPay(context).pay(new WXPay.PayCallback() {
            @Override public void onSuccess(String token) { got.append("paid;"); }
            @Override public void onError(int code, String msg) { got.append("pay error ").append(code).append(' ').append(msg).append(';'); }
        }, new PayReq());
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.errStr = "cancelled";
        deliver(WXPayEntryActivity.class, pay);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "ik-wechat-share-1";
        new WXShare(context).share(new WXShare.ShareCallback() {
            @Override public void onSuccess() { got.append("shared;"); }
            @Override public void onError(int code, String msg) { got.append("share error ").append(code).append(';'); }
        }, req);
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.transaction = req.transaction;
        deliver(WXEntryActivity.class, share);

        assertEquals("login AUTH_CODE;pay error -2 cancelled;share error 1;shared;", got.toString());

        // a message opened from WeChat starts the app with its link
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage();
        show.message.messageExt = "silian://room/9";
        Bundle extras = new Bundle();
        show.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, extras, show.getType())).create();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName() + " silian://room/9", launch.getComponent().getClassName() + " " + launch.getDataString());
    }
}
