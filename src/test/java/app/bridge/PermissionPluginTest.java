package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.sytenia.yimi.nativeui.QXAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.concurrent.atomic.AtomicReference;

/** Runtime permissions: the app's own prompt, then the system's, answered through the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionPluginTest {
    private final Dart dart = Fixture.attach();
    private final ActivityPluginBinding binding = dart.engine.getPlugins().getActivityPluginBinding();
    private final ShadowActivity activity = shadowOf(binding.getActivity());

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void livePermissionIsAskedAfterThePrompt() {
        AtomicReference<Dart.Reply> reply = Fixture.start(dart, "yimi.permission.flutter.bridge", "checkLivePermission");
        ((QXAlertDialog) ShadowDialog.getLatestDialog()).tvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertNull(reply.get());
        activity.grantPermissions(asked.requestedPermissions);
        binding.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{0, 0});
        assertEquals("ok {\"opened\":true}", reply.get().toString());
        assertEquals("ok {\"opened\":true}", dart.call("yimi.permission.flutter.bridge", "checkLivePermission", null).toString());

        AtomicReference<Dart.Reply> refused = Fixture.start(dart, "yimi.permission.flutter.bridge", "checkStoragePermission");
        ((QXAlertDialog) ShadowDialog.getLatestDialog()).tvCancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok {\"opened\":false}", refused.get().toString());
        assertEquals("ok {\"opened\":false}", dart.call("yimi.permission.flutter.bridge", "checkLocationPermission", null).toString());
    }
}
