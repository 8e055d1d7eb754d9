package app.common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.common.base.global.context.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateTest {

    @Test
    public void privacyAcceptanceIsStoredForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        assertFalse(AppState.isReady());

        AppState.setPrivacyAccepted();

        assertTrue(AppState.isPrivacyAccepted());
        assertTrue(AppState.isReady());
        // a restarted process reads the preferences file written here
        File file = new File(app.getDataDir(), "shared_prefs/" + AppState.PREFS + ".xml");
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("name=\"" + AppState.KEY_PRIVACY_ACCEPTED + "\" value=\"true\""));
    }
}
