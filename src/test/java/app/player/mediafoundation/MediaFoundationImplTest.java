package app.player.mediafoundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;
import com.quavatro.meelivevideo.LogcatHelper;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.sun.net.httpserver.HttpServer;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.HashMap;

/** Library start-up (as AppBootstrap.initMediaFoundation does it), global settings and stream probing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaFoundationImplTest {
    @Before
    public void setUp() {
        MediaFoundationImpl.instance = null;
    }

    @Test
    public void startsTheLibraryAndKeepsGlobalSettings() {
        MediaFoundation mf = MediaFoundation.getInstance("");
        assertSame(mf, MediaFoundation.getInstance(""));
        // the factory keeps its own verify string
        assertNull(MediaFoundationFactory.get(""));
        assertSame(mf, MediaFoundationFactory.get("0.1.1.2"));

        mf.configAppIdentityInfo("silian", null);
        mf.configAndroidApplication(RuntimeEnvironment.getApplication());
        mf.initializeLibrary();
        mf.configAppUserID("42");
        MediaFoundationImpl impl = (MediaFoundationImpl) mf;
        assertEquals("silian", SDKToolkit.appName);
        assertNotNull(impl.getAppContext());
        assertNotNull(SDKToolkit.getApplicationContext());
        assertTrue(VideoEngine.librariesLoaded);
        assertTrue(impl.settings.adaptInitialized);
        assertEquals("42", impl.getAppUserId());

        MediaFoundationSettings settings = mf.globalSettings();
        assertEquals(ResultCode.OK, settings.config(SettingsType.ELENoiseSuppressionFlagWithBoolean, false));
        assertEquals(false, impl.getSetting(SettingsType.ELENoiseSuppressionFlagWithBoolean, true));
        assertEquals(ResultCode.ConfigTypeMismatch, settings.config(SettingsType.PlayerGlobalPlaybackVolumeWithInteger, "50"));
        assertEquals(7, impl.getSetting(SettingsType.PlayerGlobalPlaybackVolumeWithInteger, 7));
        assertEquals(ResultCode.ParameterInvalid, settings.config(SettingsType.PlayerGlobalPlaybackVolumeWithInteger, null));

        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        settings.config(SettingsType.AudioPlaybackModeDefaultToSpeakerFlagWithBoolean, false);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
        assertFalse(am.isSpeakerphoneOn());
        settings.config(SettingsType.AudioPlaybackModeDefaultToSpeakerFlagWithBoolean, true);
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        assertTrue(am.isSpeakerphoneOn());

        settings.config(SettingsType.LibrarySettingFileLogFlagWithBoolean, true);
        assertTrue(LogcatHelper.getInstance(null).started);
        settings.config(SettingsType.LibrarySettingFileLogFlagWithBoolean, false);
        assertFalse(LogcatHelper.getInstance(null).started);

        // the custom action VideoSender2.stopLive sends releases Zego and is not kept
        HashMap<String, Object> action = new HashMap<>();
        action.put("ActionSettingType", "");
        ZegoKeeper.released = false;
        assertEquals(ResultCode.OK, settings.config(SettingsType.CustomActionSettingWithHashMap, action));
        assertTrue(ZegoKeeper.released);
        assertNull(impl.getSetting(SettingsType.CustomActionSettingWithHashMap, null));
        assertEquals(ResultCode.ParameterTypeMismatch, settings.config(SettingsType.CustomActionSettingWithHashMap, new HashMap<>()));
    }

    @Test
    public void probesStreamUrlsAndForgetsThemWhenTheNetworkChanges() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            MediaFoundation mf = MediaFoundation.getInstance("");
            mf.configAndroidApplication(RuntimeEnvironment.getApplication());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/abc.flv";
            String[] urls = {url, ""};
            mf.probeStreamURL(urls);
            assertEquals("invalid_stream_url", urls[1]);
            InkeLinkInfo info = null;
            for (int i = 0; i < 300 && info == null; i++) {
                Thread.sleep(10);
                info = NetworkLinkPreference.getOptimalLinkResult(url);
            }
            assertNotNull(info);
            assertEquals("127.0.0.1", info.optimalIp);
            assertEquals(server.getAddress().getPort(), info.optimalPort);

            ((MediaFoundationImpl) mf).onNetworkChanged(true);
            assertNull(NetworkLinkPreference.getOptimalLinkResult(url));
        } finally {
            server.stop(0);
        }
    }
}
