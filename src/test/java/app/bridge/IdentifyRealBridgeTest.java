package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import user.session.UserManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdentifyRealBridgeTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
        UserManager.getInstance().logout();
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

    @Test
    public void overlappingFaceChecksAreEachAnswered() throws Exception {
        UserManager.getInstance().login(new LoginResultModel(7, "S"));
        // the ticket server holds its answer (a 500) until both checks have started
        CountDownLatch bothStarted = new CountDownLatch(1);
        try (Fixture.Server server = new Fixture.Server(hit -> {
            try {
                bothStarted.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new Object[]{500, "busy"};
        })) {
            server.route("CERTIFICATION_API_TICKET", "/ticket");
            Object args = Dart.args("name", "张三", "cardId", "11010519491231002X", "isOnlyCheck", false);
            List<Dart.Reply> replies = new CopyOnWriteArrayList<>();
            dart.engine.getDartExecutor().call("yimi.identify.flutter.bridge", "identifyReal", args, Dart.result(replies::add));
            dart.engine.getDartExecutor().call("yimi.identify.flutter.bridge", "identifyReal", args, Dart.result(replies::add));
            bothStarted.countDown();
            for (long end = System.currentTimeMillis() + 20000; replies.size() < 2 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals("[ok {\"error_msg\":\"获取配置信息失败\",\"dm_error\":-1}, ok {\"error_msg\":\"获取配置信息失败\",\"dm_error\":-1}]",
                    replies.toString());
        }
    }
}
