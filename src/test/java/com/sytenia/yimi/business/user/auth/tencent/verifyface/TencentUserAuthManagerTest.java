package com.sytenia.yimi.business.user.auth.tencent.verifyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        }
    }
}
