package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import app.bridge.plugins.Fixture;
import app.testing.Dart;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VibratorPluginTest {
    private Dart dart;
    private ShadowVibrator vibrator;

    @Before
    public void attach() {
        Application app = RuntimeEnvironment.getApplication();
        dart = Fixture.attach();
        vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @After
    public void detach() {
        Fixture.detach(dart);
    }

    @Test
    public void vibrateChannelDrivesTheVibrator() {
        assertEquals("ok true", dart.call("vibrate", "canVibrate", null).toString());
        assertEquals("ok null", dart.call("vibrate", "vibrate", Dart.args("duration", 30)).toString());
        assertEquals(30, vibrator.getMilliseconds());
        dart.call("vibrate", "heavy", null);
        assertEquals(100, vibrator.getMilliseconds());
        assertEquals("notImplemented", dart.call("vibrate", "shake", null).toString());
    }

    @Test
    public void withoutVibratorNothingPulsesButCallsStillSucceed() {
        vibrator.setHasVibrator(false);
        assertEquals("ok false", dart.call("vibrate", "canVibrate", null).toString());
        assertEquals("ok null", dart.call("vibrate", "vibrate", Dart.args("duration", 30)).toString());
        assertEquals(0, vibrator.getMilliseconds());
    }
}
