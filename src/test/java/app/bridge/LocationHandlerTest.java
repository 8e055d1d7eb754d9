package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import e.j.b.k.callback.ResultCallback;
import e.j.b.k.location.LocationInfo;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import location.client.LocationManager2;

import java.util.ArrayList;
import java.util.List;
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

        // a listener that asks again from inside its answer gets the next fix (an hour-old fix is not reused)
        LocationManager2 manager = LocationManager2.getInstance();
        List<String> answers = new ArrayList<>();
        manager.requestLocation("first", new ResultCallback() {
            @Override public void onSuccess(LocationInfo info) {
                answers.add("first " + info.latitude);
                manager.requestLocation("again", new ResultCallback() {
                    @Override public void onSuccess(LocationInfo info) { answers.add("again " + info.latitude); }
                    @Override public void onError(int code, String message) { answers.add("again error " + code); }
                });
            }
            @Override public void onError(int code, String message) { answers.add("first error " + code); }
        });
        deliverFix(manager, 30);
        assertEquals("[first 30.0]", answers.toString());
        assertTrue(manager.locator.isRunning());
        deliverFix(manager, 31);
        assertEquals("[first 30.0, again 31.0]", answers.toString());
    }

    static void deliverFix(LocationManager2 manager, double latitude) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(latitude);
        fix.setLongitude(120);
        fix.setTime(System.currentTimeMillis() - 3_600_000);
        manager.locator.locationListener.onLocationChanged(fix);
        shadowOf(Looper.getMainLooper()).idle();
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
