package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.quavatro.ingkee.atom.AtomManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import user.session.UserManager;

/** Sign-in, session and share: neither WeChat nor QQ is on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginPluginTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void thirdPartyLoginAndShareAnswerNotInstalled() {
        assertEquals("error error wechat is not installed", dart.call("yimi.login.flutter.bridge", "loginByWechat", null).toString());
        assertEquals("error -6 QQ is not installed", dart.call("yimi.login.flutter.bridge", "loginByQQ", null).toString());
        assertEquals("ok {\"installed\":false}", dart.call("yimi.login.flutter.bridge", "installedWeixin", null).toString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertEquals("ok {\"installed\":true}", dart.call("yimi.login.flutter.bridge", "installedQQ", null).toString());

        Object link = Dart.args("title", "t", "content", "c", "iconUrl", "http://127.0.0.1:1/i.png", "linkUrl", "http://x/", "type", 3);
        assertEquals("ok {\"errcode\":1,\"msg\":\"用户未安装微信\"}", dart.call("yimi.share.flutter.bridge", "shareByWX", link).toString());
        assertEquals("ok {\"errcode\":1,\"msg\":\"QQ is not installed\"}", dart.call("yimi.share.flutter.bridge", "shareByQQ", link).toString());
        assertEquals("ok {\"errcode\":1,\"msg\":\"参数为空\"}", dart.call("yimi.share.flutter.bridge", "shareByWX", null).toString());
    }

    @Test
    public void sessionUpdateAndLogout() {
        assertEquals("error updateSession arguments is null", dart.call("yimi.login.flutter.bridge", "updateSession", null).toString());
        assertEquals("ok \"\"", dart.call("yimi.login.flutter.bridge", "updateSession", Dart.args("uid", 1234, "session", "S")).toString());
        assertEquals(1234, UserManager.getInstance().getUid());
        assertEquals("1234", AtomManager.getInstance().getAtomModel().toMap().get("uid"));

        assertEquals("ok \"\"", dart.call("yimi.login.flutter.bridge", "logout", null).toString());
        assertEquals(0, UserManager.getInstance().getUid());
        assertEquals("0", AtomManager.getInstance().getAtomModel().toMap().get("uid"));
    }

    @Test
    public void thirdPartyLoginWithoutAnActivityAnswersError() {
        dart.engine.getPlugins().detachFromActivity();
        assertEquals("error error activity is null", String.valueOf(dart.call("yimi.login.flutter.bridge", "loginByQQ", null)));
        assertEquals("error error activity is null", String.valueOf(dart.call("yimi.login.flutter.bridge", "loginByWechat", null)));
    }
}
