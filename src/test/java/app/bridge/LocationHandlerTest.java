package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationHandlerTest {
    private final Dart dart = Fixture.attach();
    private final ActivityPluginBinding binding = dart.engine.getPlugins().getActivityPluginBinding();
    private final ShadowActivity activity = shadowOf(binding.getActivity());

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void initThenLocate() {
        assertEquals("error 502 Get Location failed!", dart.call("inke_location", "updateLocation", null).toString());
        assertEquals("ok true", dart.call("inke_location", "init", "amap-key").toString());
        assertEquals("ok false", dart.call("inke_location", "hasLocationPermission", null).toString());
        activity.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("ok true", dart.call("inke_location", "hasLocationPermission", null).toString());
        Map<?, ?> last = (Map<?, ?>) dart.call("inke_location", "location", null).value;
        assertEquals("[country, province, citycode, city, adcode, countryCode, latitude, district, longitude]",
                last.keySet().toString());
    }

    @Test
    public void eachLocationPermissionRequestIsAnswered() {
        for (int grant : new int[]{-1, 0}) {
            AtomicReference<Dart.Reply> reply = Fixture.start(dart, "inke_location", "requestLocationPermission");
            ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
            assertEquals(5371, asked.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
            binding.onRequestPermissionsResult(5371, asked.requestedPermissions, new int[]{grant});
            assertEquals("ok " + (grant == 0), reply.get().toString());
        }
        activity.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("ok true", dart.call("inke_location", "requestLocationPermission", null).toString());
    }
}
