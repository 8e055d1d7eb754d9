package com.ralteren.qianxi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest {
    /** Installs a "WeChat" whose signature is the one the WeChat SDK accepts. */
    static void installWeChat() throws Exception {
        String cls = new String(AppRegistryTest.class.getResourceAsStream(
                "/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
        int start = cls.indexOf("308202eb"), end = start;
        while (Character.digit(cls.charAt(end), 16) >= 0) end++;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(cls.substring(start, end))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatRefreshBroadcastRegistersTheApp() throws Exception {
        installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent register = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(i.getAction())).findFirst().get();
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
    }
}
