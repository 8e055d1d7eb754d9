package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sytenia.yimi.nativeui.PayDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bridge.plugins.Fixture;
import app.testing.Dart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** yimi.base.flutter.bridge: app info, environment, logging, UI helpers, HTTP proxy, pay and probe. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppMethodHandlerTest {
    private static final String BASE = "yimi.base.flutter.bridge";
    private final Dart dart = Fixture.attach();
    private final Activity activity = dart.engine.getPlugins().getActivityPluginBinding().getActivity();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void appInfoAndTheTestEnvironmentsServiceInfo() throws Exception {
        assertEquals("ok {}", dart.call(BASE, "getPageParams", null).toString());
        assertEquals("silian", ((Map<?, ?>) dart.call(BASE, "getAtom", null).value).get("app_name"));
        assertEquals("error error key is null", dart.call(BASE, "getFeatureSwitch", Dart.args()).toString());
        assertEquals("error error urlKey is null", dart.call(BASE, "getServiceInfoAimUrl", Dart.args()).toString());
        assertEquals("ok \"release\"", dart.call(BASE, "getEnvironment", null).toString());
        assertEquals("ok null", dart.call(BASE, "ikLog", Dart.args("level", 2, "tag", "t", "log", "hello")).toString());
        assertEquals("ok true", dart.call(BASE, "onCrash", Dart.args("exception", "E", "context", "c", "stack", "s")).toString());

        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, hit.uri.startsWith("/gift") ? "gifts"
                : "{\"md5\":\"m\",\"servers\":[{\"key\":\"GIFT_API\",\"url\":\"" + "http://127.0.0.1:"
                + hit.headers.get("Host").get(0).replaceAll(".*:", "") + "/gift\"}],\"switchs\":[{\"name\":\"gift_wall\",\"status\":1}]}"})) {
            System.setProperty("SERVICE_INFO_TEST_URL", server.url("/serviceinfo"));
            assertEquals("ok true", dart.call(BASE, "switchEnvironment", Dart.args("value", true)).toString());
            assertEquals("ok \"test\"", dart.call(BASE, "getEnvironment", null).toString());
            Object url = "";
            for (int i = 0; i < 300 && "".equals(url); i++, Thread.sleep(10)) {
                url = dart.call(BASE, "getServiceInfoAimUrl", Dart.args("key", "GIFT_API")).value;
            }
            assertEquals(server.url("/gift"), url);
            assertEquals("ok {\"switch\":true}", dart.call(BASE, "getFeatureSwitch", Dart.args("key", "gift_wall")).toString());
            assertEquals("ok \"gifts\"", dart.call(BASE, "ikHttpGet", Dart.args("key", "GIFT_API")).toString());
        } finally {
            System.clearProperty("SERVICE_INFO_TEST_URL");
            dart.call(BASE, "switchEnvironment", Dart.args("value", false));
        }
    }

    @Test
    public void uiHelpers() {
        assertEquals("ok null", dart.call(BASE, "makeToast", Dart.args("label", "hi")).toString());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals("ok null", dart.call(BASE, "showKeyboard", null).toString());
        assertEquals("ok \"\"", dart.call(BASE, "delInputText", null).toString());
        assertEquals("error noSuchMethod ", dart.call(BASE, "shareLink", null).toString());
        assertEquals("ok null", dart.call(BASE, "openAppStoreDetailPage", null).toString());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("ok null", dart.call(BASE, "closeCurrentPage", null).toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void httpGoesThroughTheAppClient() throws Exception {
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, hit.method + " " + hit.body})) {
            Dart.Reply get = dart.call(BASE, "ikHttpGet", Dart.args("url", server.url("/g"),
                    "headers", Dart.args("X-T", "t"), "params", Dart.args("a", "1")));
            assertEquals("ok \"GET \"", get.toString());
            assertTrue(server.hits.get(0).uri.contains("a=1"));
            assertEquals("t", server.hits.get(0).header("X-T"));
            Dart.Reply post = dart.call(BASE, "ikHttpPost", Dart.args("url", server.url("/p"), "params", Dart.args("k", "v")));
            assertEquals("ok \"POST {\\\"k\\\":\\\"v\\\"}\"", post.toString());
        }
        assertEquals("error param error  key is must", dart.call(BASE, "ikHttpGet", Dart.args()).toString());
        assertEquals("onFailure", dart.call(BASE, "ikHttpGet", Dart.args("url", "http://127.0.0.1:1/")).code);
    }

    @Test
    public void payIsNotMadeAndProbeRuns() {
        assertEquals("ok {\"result\":false}", dart.call(BASE, "wxPay", Dart.args("noncestr", "n", "partnerid", "p",
                "prepayid", "pp", "sign", "s", "timestamp", "1")).toString());
        assertEquals("ok {\"result\":false}", dart.call(BASE, "", Dart.args("data", "order")).toString());
        assertEquals("ok \"\"", dart.call(BASE, "createAndroidPay", Dart.args("rechargeId", 1, "money", 6, "kind", 1)).toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals("ok true", dart.call(BASE, "probeLiveStream", Dart.args("urls", new ArrayList<>(Arrays.asList("rtmp://127.0.0.1:1/a")))).toString());
    }
}
