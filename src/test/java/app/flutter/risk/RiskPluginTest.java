package app.flutter.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RiskPluginTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void switchedOnVendorGivesAFingerprint() throws Exception {
        dart.call("inke_atom", "init", null);
        try (Fixture.Server server = new Fixture.Server(hit ->
                new Object[]{200, "{\"switch\":true,\"product_number\":\"P1\",\"duration\":0}"})) {
            assertEquals("ok true", dart.call("inke_risk", "init", Dart.args("switchUrl", server.url("/switch"))).toString());
            String fingerprints = "{}";
            for (int i = 0; i < 200 && fingerprints.equals("{}"); i++) {
                Thread.sleep(10);
                fingerprints = (String) dart.call("inke_risk", "getCurrentDeviceFingerprints", null).value;
            }
            String token = new JSONObject(fingerprints).getString("YiDun");
            assertEquals(64, token.length());

            assertEquals("ok true", dart.call("inke_risk", "trackRiskEvent", Dart.args("eventName", "login")).toString());
            assertEquals(token, new JSONObject((String) dart.call("inke_risk", "getCurrentDeviceFingerprints", null).value)
                    .getString("YiDun"));
            assertEquals("error  event name is null!!", dart.call("inke_risk", "trackRiskEvent", Dart.args()).toString());
            assertEquals(1, server.hits.size());
        }
    }
}
