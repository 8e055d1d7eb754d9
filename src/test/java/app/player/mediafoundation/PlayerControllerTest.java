package app.player.mediafoundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.PlayerType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationPlayer.PlayerSettingType;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerIJKImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The player jobs, driven through MediaFoundation as VideoPlayerTexture and MediaPlayerController drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerControllerTest {
    final List<PlayerSettingType> events = new ArrayList<>();
    final MediaFoundationPlayer.Pipeline pipeline = (p, user, event, attachment) -> {
        events.add(event);
        return ResultCode.OK;
    };

    static class Flag implements MediaFoundationBiFunction<Boolean, Object, ResultCode> {
        Boolean value;
        @Override public ResultCode apply(Boolean v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Power implements MediaFoundationBiFunction<Integer, Object, ResultCode> {
        Integer value;
        @Override public ResultCode apply(Integer v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Params implements MediaFoundationBiFunction<MediaFoundationPlayer.PlayerParameters, Object, ResultCode> {
        MediaFoundationPlayer.PlayerParameters value;
        @Override public ResultCode apply(MediaFoundationPlayer.PlayerParameters v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Debug implements MediaFoundationBiFunction<HashMap<String, String>, Object, ResultCode> {
        HashMap<String, String> value;
        @Override public ResultCode apply(HashMap<String, String> v, Object o) { value = v; return ResultCode.OK; }
    }

    @Before
    public void setUp() {
        MediaFoundationImpl.instance = null;
        MediaFoundation mf = MediaFoundation.getInstance("");
        mf.configAndroidApplication(RuntimeEnvironment.getApplication());
        mf.initializeLibrary();
        mf.configAppUserID("42");
    }

    MediaFoundationPlayer player() {
        MediaFoundationPlayer player = MediaFoundation.getInstance("").createPlayer(PlayerType.AutoFromURL);
        assertEquals(ResultCode.OK, player.configPlayerPipeline(pipeline, this));
        player.configPlayerParam(PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, new Surface(new SurfaceTexture(0)));
        return player;
    }

    void play(MediaFoundationPlayer player, String url) {
        events.clear();
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, url);
        assertEquals(ResultCode.OK, player.startPlayback());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PlayerController controller(MediaFoundationPlayer player) {
        return ((MediaFoundationPlayerImpl) player).engineHolder.engine;
    }

    static IjkMediaPlayer ijk(MediaFoundationPlayer player) {
        return ((MediaFoundationPlayerIJKImp) PlayerController.getPlayer(controller(player))).playerContext.player;
    }

    @Test
    public void playsEachKindOfUrlIntoASurfaceAndReportsTheFirstFrame() {
        MediaFoundationPlayer player = player();
        // the blank URL markers send every non-Zego URL through the Kronos handshake to ijkplayer
        play(player, "http://127.0.0.1:1/live/abc.flv");
        assertEquals(PlayerType.IJKPlayerKronosStream, controller(player).coreInfo.playerType);
        assertTrue(ijk(player).dataSource, ijk(player).dataSource.startsWith("krns://localhost:0/channel/fakeLiveId?"));
        assertTrue(ijk(player).dataSource.contains("&ikKnRoomID=abc&ikKnSlot=0&"));
        assertTrue(events.contains(PlayerSettingType.EventAndroidVideoFirstRender));
        assertTrue(events.contains(PlayerSettingType.EventCommonPlayerStateReplaying));
        player.stopPlayback();

        play(player, "http://127.0.0.1:1/live/x.flv?ikKnRoomID=R7&ikKnSlot=2");
        assertTrue(ijk(player).dataSource.contains("&ikKnRoomID=R7&ikKnSlot=2&ikKnRoomID=R7&ikKnSlot=2"));
        assertTrue(events.contains(PlayerSettingType.EventAndroidVideoFirstRender));
        player.stopPlayback();

        play(player, "/sdcard/gift/anim.mp4");
        IjkMediaPlayer ijk = ijk(player);
        assertTrue(ijk.isPlaying());
        assertTrue(events.contains(PlayerSettingType.EventAndroidVideoFirstRender));
        player.stopPlayback();
        assertFalse(ijk.isPlaying());

        // ikPath 2: Zego video, ikPath 1: Zego audio
        play(player, "http://127.0.0.1:1/live/room9/s9.flv?ikPath=2");
        assertEquals(PlayerType.ZegoStream, controller(player).coreInfo.playerType);
        assertTrue(ZegoFactory.getZegoWrapper(-100).isPlayingStream("s9"));
        assertTrue(events.contains(PlayerSettingType.EventZegoUseDefaultAppIdSecret));
        assertTrue(events.contains(PlayerSettingType.EventCommonPlayerStateStartPlaying));
        assertTrue(events.contains(PlayerSettingType.EventAndroidVideoFirstRender));
        player.stopPlayback();
        assertFalse(ZegoFactory.getZegoWrapper(-100).isPlayingStream("s9"));
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, "http://h/live/r/s.flv?ikPath=1");
        assertEquals(PlayerType.ZegoAudioOnly, controller(player).coreInfo.playerType);
    }

    @Test
    public void keepsTheHandshakenKronosRoomOnAnotherStartAndReleasesRoomsItDrops() {
        MediaFoundationPlayer player = player();
        play(player, "http://127.0.0.1:1/live/abc.flv");
        assertTrue(controller(player).kronosInfo.streamInfoReady);
        KronosRoom room = controller(player).kronosInfo.kronosRoom;
        // started again while the handshake is in use: the stream goes on in the same room
        assertEquals(ResultCode.OK, player.startPlayback());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(room, controller(player).kronosInfo.kronosRoom);
        assertTrue(room.playing && !room.released);
        player.stopPlayback();
        assertTrue(room.released);

        // a URL with a bad slot is not taken, and a start with the old one is refused: the next start
        // releases the room the refused one left behind
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, "http://127.0.0.1:1/live/abc.flv?ikKnSlot=-1");
        assertEquals(ResultCode.ParameterInvalid, player.startPlayback());
        KronosRoom refused = controller(player).kronosInfo.kronosRoom;
        assertEquals(ResultCode.ParameterInvalid, player.startPlayback());
        assertTrue(refused.released);
    }

    @Test
    public void switchesARunningPlayerToANewUrl() {
        MediaFoundationPlayer player = player();
        play(player, "http://127.0.0.1:1/live/first.flv");
        events.clear();
        assertEquals(ResultCode.OK, player.performPlayerCommand(PlayerSettingType.CommandCommonSwitchPlayerTypeWithStruct,
                new Object[]{"http://127.0.0.1:1/live/second.flv", PlayerType.AutoFromURL}, this));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/live/second.flv", controller(player).coreInfo.url);
        assertTrue(ijk(player).dataSource.contains("ikKnRoomID=second"));
        assertTrue(events.contains(PlayerSettingType.EventAndroidVideoFirstRender));
    }

    @Test
    public void reportsTheDetailsOfAnOpenThatFailsAfterAPlayError() throws Exception {
        MediaFoundationPlayer player = player();
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, "http://127.0.0.1:1/live/abc.flv");
        assertEquals(ResultCode.OK, player.startPlayback());
        MediaFoundationPlayerIJKImp imp = (MediaFoundationPlayerIJKImp) PlayerController.getPlayer(controller(player));
        // the handshake and the start it posts run, the first frame never comes
        for (int i = 0; i < 10 && imp.qualityState.openWatcher == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ijk(player).errorListener.onError(ijk(player), -1, 0);
        imp.waitCounter.set(0);
        for (int i = 0; i < 100 && !String.valueOf(imp.playerContext.playerOpenDetail).contains("failed"); i++) {
            Thread.sleep(20);
        }
        assertTrue(imp.playerContext.playerOpenDetail, imp.playerContext.playerOpenDetail.contains("\"open_status\":\"failed\",\"init_time\":"));
    }

    @Test
    public void appliesTheGlobalVolumeSettingAsAPercentage() {
        MediaFoundation.getInstance("").globalSettings().config(SettingsType.PlayerGlobalPlaybackVolumeWithInteger, 50);
        MediaFoundationPlayer player = player();
        play(player, "http://127.0.0.1:1/live/abc.flv");
        controller(player).performPlayerCommand(PlayerSettingType.CommandCommonRefreshGlobalSettingWithEnumValue,
                SettingsType.PlayerGlobalPlaybackVolumeWithInteger, this);
        assertEquals(0.5f, ijk(player).allVolume, 0f);
        player.stopPlayback();

        play(player, "http://127.0.0.1:1/live/room9/s9.flv?ikPath=2");
        controller(player).performPlayerCommand(PlayerSettingType.CommandCommonRefreshGlobalSettingWithEnumValue,
                SettingsType.PlayerGlobalPlaybackVolumeWithInteger, this);
        assertEquals(Integer.valueOf(50), ZegoFactory.getZegoWrapper(-100).volumes.get(""));
        assertEquals(0.5f, QualityAssurance.playerGlobalVolume, 0f);
    }

    @Test
    public void theVolumeForAllPlayersReachesAPlayerStartedAfterAnotherOneStopped() {
        PlayerController.players = null;
        MediaFoundationPlayer first = player();
        MediaFoundationPlayer second = player();
        play(first, "http://127.0.0.1:1/live/one.flv");
        first.stopPlayback();
        play(second, "http://127.0.0.1:1/live/two.flv");
        PlayerController.setAllPlayerVolume(30);
        assertEquals(0.3f, ijk(second).volume, 0.001f);
    }

    @Test
    public void pausesResumesMutesAndLoops() {
        MediaFoundationPlayer player = player();
        player.configPlayerParam(PlayerSettingType.ConfigIJKDiskVODPlaybackLoopFlagWithBoolean, true);
        play(player, "/sdcard/gift/loop.mp4");
        IjkMediaPlayer ijk = ijk(player);
        assertTrue(ijk.looping);
        player.performPlayerCommand(PlayerSettingType.CommandIJKDiskVODPausePlaybackWithoutParam, null, null);
        assertTrue(ijk.paused);
        assertFalse(ijk.isPlaying());
        player.performPlayerCommand(PlayerSettingType.CommandIJKDiskVODResumePlaybackWithoutParam, null, null);
        assertTrue(ijk.isPlaying());
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlaybackMuteWithBoolean, true);
        assertTrue(ijk.muted);
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlaybackMuteWithBoolean, false);
        assertFalse(ijk.muted);
    }

    @Test
    public void answersQueriesThroughTypedCallbacks() {
        MediaFoundationPlayer player = player();
        play(player, "http://127.0.0.1:1/live/q.flv");
        PlayerController pc = controller(player);

        Flag working = new Flag();
        pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerWorkingStateWithFunc, working, this);
        assertEquals(Boolean.TRUE, working.value);
        Power power = new Power();
        pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerVoicePowerLevelWithFunc, power, this);
        assertEquals(Integer.valueOf(0), power.value);
        Params params = new Params();
        assertEquals(ResultCode.OK, pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc, params, this));
        assertEquals("http://127.0.0.1:1/live/q.flv", params.value.playerPullURL);
        assertEquals(MediaFoundationPlayer.PlayerVideoRenderMode.AspectFill, params.value.videoRenderMode);
        Debug debug = new Debug();
        pc.performPlayerCommand(PlayerSettingType.CommandCommonQosQueryDebugViewInfoWithFunc, debug, this);
        assertTrue(debug.value.get("playerOpenDetail").contains("\"open_status\":\"success\""));
        assertTrue(debug.value.containsKey("sdkDebugInfo") && debug.value.containsKey("curIPString"));

        // the callback's type arguments are checked: a lambda or another value type is refused
        MediaFoundationBiFunction<Boolean, Object, ResultCode> lambda = (v, o) -> ResultCode.OK;
        assertEquals(ResultCode.ParameterTypeMismatch,
                pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerWorkingStateWithFunc, lambda, this));
        assertEquals(ResultCode.ParameterTypeMismatch,
                pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc, working, this));

        player.stopPlayback();
        working = new Flag();
        pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerWorkingStateWithFunc, working, this);
        assertTrue(working.value == null || !working.value);
    }

    @Test
    public void refusesQueriesAndSwitchesBeforeAnyPlayerExists() {
        PlayerController pc = controller(player());
        Power power = new Power();
        assertEquals(ResultCode.GenericError, pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryBitrateWithFunc, power, this));
        assertEquals(ResultCode.GenericError, pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerVoicePowerLevelWithFunc, power, this));
        assertEquals(ResultCode.GenericError, pc.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc, new Params(), this));
        assertEquals(ResultCode.GenericError, pc.performPlayerCommand(PlayerSettingType.CommandCommonSwitchPlayerTypeWithStruct,
                new Object[]{"http://127.0.0.1:1/live/second.flv", PlayerType.AutoFromURL}, this));
        assertEquals(null, power.value);
        // a forbid notice with no player is dropped on the main thread, not applied to a null player
        events.clear();
        assertEquals(ResultCode.OK, pc.performPlayerCommand(PlayerSettingType.CommandCommonForbidInfoUpdateWithStruct,
                new Object[]{"room", "app", "42", 1, "toast", "req"}, this));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains(PlayerSettingType.EventCommonForbidToastWithStruct));
    }

    @Test
    public void acceptsSettingsAndCommandsOnlyOnTheirOwnPath() {
        PlayerController pc = controller(player());
        assertEquals(ResultCode.ConfigTypeMismatch,
                pc.configPlayerParam(PlayerSettingType.CommandIJKDiskVODPausePlaybackWithoutParam, null));
        assertEquals(ResultCode.CommandTypeMismatch,
                pc.performPlayerCommand(PlayerSettingType.ConfigCommonPlaybackMuteWithBoolean, true, null));
        assertEquals(ResultCode.CommandTypeMismatch,
                pc.performPlayerCommand(PlayerSettingType.EventAndroidVideoFirstRender, null, null));
    }
}
