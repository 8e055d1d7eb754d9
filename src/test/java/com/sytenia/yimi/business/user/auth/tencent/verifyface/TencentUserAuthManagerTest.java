package com.sytenia.yimi.business.user.auth.tencent.verifyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bridge.IdentifyRealBridge;
import app.bridge.plugins.Fixture;
import app.testing.Dart;
import user.session.UserManager;

@RunWith(RobolectricTestRunner.class)
public class TencentUserAuthManagerTest {
    @Test
    public void identifyRealAsksTheTicketForTheSignedInUser() throws Exception {
        Dart dart = Dart.attach(new IdentifyRealBridge("yimi.identify.flutter.bridge"));
        UserManager.getInstance().login(new LoginResultModel(7, "S"));
        // a ticket without a signature: the flow stops before the WeBank face service
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{\"dm_error\":0,\"orderNo\":\"o1\",\"sign\":\"\"}"})) {
            server.route("CERTIFICATION_API_TICKET", "/ticket");

            assertEquals("ok {\"error_msg\":\"参数异常\",\"dm_error\":-1}", dart.call("yimi.identify.flutter.bridge", "identifyReal",
                    Dart.args("name", " 张三 ", "cardId", "11010519491231002x", "isOnlyCheck", false)).toString());
            assertTrue(server.hits.get(0).uri, server.hits.get(0).uri.contains("uid=7"));

            // a second verification goes on from the ticket as the first does: the caller hears how it ended
            List<String> events = new CopyOnWriteArrayList<>();
            CountDownLatch ended = new CountDownLatch(1);
            TencentUserAuthManager twice = new TencentUserAuthManager(
                    Robolectric.buildActivity(Activity.class).setup().get(), "张三", "11010519491231002x", false);
            twice.setCallback(new TencentUserAuthManager.AuthCallback() {
                @Override public void onFailed(int code, String msg) { events.add("failed " + code + " " + msg); ended.countDown(); }
                @Override public void onSuccess(String msg) { events.add("success " + msg); ended.countDown(); }
                @Override public void onStart2() { events.add("start"); }
                @Override public void onFinish2() { events.add("finish"); }
            });
            twice.startVerify(false, true);
            assertTrue(events.toString(), ended.await(10, TimeUnit.SECONDS));
            assertEquals("[start, finish, failed -1 参数异常]", events.toString());
        }
    }
}
