package com.sytenia.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quavatro.ingkee.logger.IKLog;
import com.ralteren.silian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.base.AppState;
import app.flutter.bootstrap.AppSdk;
import user.session.UserManager;

/** The start: InKeApplication (from the manifest), then LauncherActivity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void firstStartInitialisesTheComponentsOnceAfterTheConfirm() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppSdk.created);
        int listeners = UserManager.getInstance().listeners.size();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        assertTrue(AppState.isPrivacyAccepted());
        assertTrue(AppSdk.created && AppSdk.started);
        assertEquals(7, AppSdk.components.size());
        assertTrue(IKLog.logFile.getPath().endsWith("recorder_log/Silian/SILIAN.log"));
        // PushInitializer's own login listener came with the one initialisation
        assertEquals(listeners + 1, UserManager.getInstance().listeners.size());
        AppSdk.initWith(launcher);
        AppSdk.start();
        assertEquals(listeners + 1, UserManager.getInstance().listeners.size());
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartSkipsTheDialogAndInitialisesFromTheApplication() {
        AppState.setPrivacyAccepted();
        // a new process: the Application starts again
        InKeApplication app = new InKeApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        assertTrue(AppSdk.created && AppSdk.started);
        assertEquals(7, AppSdk.components.size());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
