package com.sytenia.yimi.business.user.auth.tencent.verifyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bridge.IdentifyRealBridge;
import app.bridge.plugins.Fixture;
import app.testing.Dart;
import user.session.UserManager;

@RunWith(RobolectricTestRunner.class)
public class TencentUserAuthManagerTest {
    @Test
    public void identifyRealEndsInAReplyAlsoWhenVerifyingTwice() throws Exception {
        Dart dart = Dart.attach(new IdentifyRealBridge("yimi.identify.flutter.bridge"));
        UserManager.getInstance().login(new LoginResultModel(7, "S"));
        // a ticket without a signature: the flow stops before the WeBank face service
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{\"dm_error\":0,\"orderNo\":\"o1\",\"sign\":\"\"}"})) {
            server.route("CERTIFICATION_API_TICKET", "/ticket");

            assertEquals("ok {\"error_msg\":\"参数异常\",\"dm_error\":-1}", dart.call("yimi.identify.flutter.bridge", "identifyReal",
                    Dart.args("name", " 张三 ", "cardId", "11010519491231002x", "isOnlyCheck", false)).toString());
            assertTrue(server.hits.get(0).uri, server.hits.get(0).uri.contains("uid=7"));

            StringBuilder twice = new StringBuilder();
            TencentUserAuthManager manager = new TencentUserAuthManager(Robolectric.buildActivity(Activity.class).get(),
                    "张三", "11010519491231002X", false);
            manager.setCallback(new TencentUserAuthManager.AuthCallback() {
                @Override public void onFailed(int code, String msg) { twice.append(code).append(' ').append(msg); }
                @Override public void onSuccess(String msg) { twice.append(msg); }
                @Override public void onStart2() { }
                @Override public void onFinish2() { }
            });
            manager.startVerify(false, true);
            for (int i = 0; i < 500 && twice.length() == 0; i++) Thread.sleep(10);
            assertEquals("-1 参数异常", twice.toString());
        }
    }
}
