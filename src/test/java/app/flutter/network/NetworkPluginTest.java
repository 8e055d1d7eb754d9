package app.flutter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;

import java.util.Map;

/** inke_network (registered as the gateway plugin) with the common params set through inke_atom (the device plugin). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkPluginTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void atomParamsGoOnEveryRequest() throws Exception {
        assertEquals("ok true", dart.call("inke_atom", "init", null).toString());
        assertEquals("ok true", dart.call("inke_atom", "setLc", "lc1").toString());
        assertEquals("ok true", dart.call("inke_atom", "setUidSid", Dart.args("uid", "42", "sid", "s1")).toString());
        assertEquals("ok false", dart.call("inke_atom", "setCv", null).toString());
        Map<?, ?> atom = (Map<?, ?>) dart.call("inke_atom", "getAtomMap", null).value;
        assertEquals("lc1", atom.get("lc"));
        assertEquals("42", atom.get("uid"));
        assertTrue(dart.call("inke_atom", "getAtomString", null).value.toString().contains("uid=42"));

        try (Fixture.Server server = new Fixture.Server(hit -> hit.uri.startsWith("/bad")
                ? new Object[]{500, "no"} : new Object[]{200, "body:" + hit.method + ":" + hit.body})) {
            dart.engine.getDartExecutor().call("inke_network", "init", null, Dart.result(r -> { }));
            Dart.Reply get = dart.call("inke_network", "get", Dart.args("url", server.url("/g"),
                    "queryParams", Dart.args("q", "a b"), "headers", Dart.args("X-T", "t")));
            assertEquals("ok \"body:GET:\"", get.toString());
            Fixture.Hit hit = server.hits.get(0);
            assertTrue(hit.uri, hit.uri.startsWith("/g?") && hit.uri.contains("lc=lc1") && hit.uri.contains("uid=42")
                    && hit.uri.endsWith("q=a+b"));
            assertEquals("t", hit.header("X-T"));

            Dart.Reply post = dart.call("inke_network", "post", Dart.args("url", server.url("/p?x=1"),
                    "body", Dart.args("k", "v")));
            assertEquals("ok \"body:POST:{\\\"k\\\":\\\"v\\\"}\"", post.toString());
            assertTrue(server.hits.get(1).uri.startsWith("/p?x=1&"));

            assertEquals("error 500 null", dart.call("inke_network", "get", Dart.args("url", server.url("/bad"))).toString());
        }
    }

    @Test
    public void initAndAGetWithoutUrlAreAnswered() {
        assertEquals("ok null", String.valueOf(dart.call("inke_network", "init", null)));
        Dart.Reply noUrl = dart.call("inke_network", "get", Dart.args("url", ""));
        assertTrue(String.valueOf(noUrl), noUrl != null && "error".equals(noUrl.kind) && "-1".equals(noUrl.code));
    }

    @Test
    public void paramsJoinAUrlWithAQueryByOneAmpersand() throws Exception {
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "ok"})) {
            dart.call("inke_network", "init", null);
            assertEquals("ok \"ok\"", dart.call("inke_network", "get", Dart.args("url", server.url("/g?x=1"),
                    "queryParams", Dart.args("q", "a b"))).toString());
            String uri = server.hits.get(0).uri;
            assertTrue(uri, uri.startsWith("/g?x=1&") && uri.endsWith("&q=a+b"));
            assertFalse(uri, uri.contains("&&"));
        }
    }
}
