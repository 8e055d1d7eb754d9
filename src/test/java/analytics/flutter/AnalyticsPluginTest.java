package analytics.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsPluginTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void trackedEventsReachTheUploadUrl() throws Exception {
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{}"})) {
            assertEquals("ok true", dart.call("inke_data_analytics", "init", Dart.args("uploadUrl", server.url("/t"))).toString());
            assertEquals("ok true", dart.call("inke_data_analytics", "track",
                    Dart.args("eid", "click_gift", "etype", "click", "isRealTime", true, "gift", 7)).toString());
            for (int i = 0; i < 200 && server.hits.isEmpty(); i++) Thread.sleep(10);
            String body = server.hits.get(0).body;
            assertTrue(body, body.contains("\"gift\":7") && body.contains("click_gift") && !body.contains("isRealTime"));

            assertEquals("error 埋点参数必须为Map类型 ", dart.call("inke_data_analytics", "track", "x").toString());
            assertEquals("ok true", dart.call("inke_data_analytics", "init",
                    Dart.args("uploadUrl", server.url("/t"), "needUpload", false)).toString());
            assertEquals("ok false", dart.call("inke_data_analytics", "track", Dart.args("eid", "e")).toString());
        }
    }
}
