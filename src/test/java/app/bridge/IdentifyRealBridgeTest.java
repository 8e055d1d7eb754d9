package app.bridge;

import static org.junit.Assert.assertEquals;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import user.session.UserManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdentifyRealBridgeTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void identityIsCheckedBeforeTheFaceCheck() {
        Object args = Dart.args("name", "张三", "cardId", "11010519491231002X", "isOnlyCheck", false);
        assertEquals("ok {\"error_msg\":\"获取用户id失败\",\"dm_error\":-1}",
                dart.call("yimi.identify.flutter.bridge", "identifyReal", args).toString());
        UserManager.getInstance().login(new LoginResultModel(7, "S"));
        assertEquals("ok {\"error_msg\":\"用户证件号错误\",\"dm_error\":-1}", dart.call("yimi.identify.flutter.bridge",
                "identifyReal", Dart.args("name", "张三", "cardId", "123", "isOnlyCheck", false)).toString());
    }
}
