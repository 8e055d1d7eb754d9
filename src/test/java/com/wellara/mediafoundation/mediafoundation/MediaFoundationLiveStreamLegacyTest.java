package com.wellara.mediafoundation.mediafoundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.LiveStreamType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyEffectType;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamSettingType;
import com.wellara.mediafoundation.mediafoundation.Utils.LifecycleChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import app.player.mediafoundation.LiveStreamWrapper;
import app.player.mediafoundation.MediaFoundationImpl;
import app.player.mediafoundation.RecordingLiveStream;
import torviNor.beauty.BeautyManager;

/** The push jobs, driven through MediaFoundation the way VideoSender2 drives a live stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaFoundationLiveStreamLegacyTest {
    static class Value<T> {
        T value;
    }

    static class Working extends Value<Boolean> implements MediaFoundationBiFunction<Boolean, Object, ResultCode> {
        @Override public ResultCode apply(Boolean v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Text extends Value<String> implements MediaFoundationBiFunction<String, Object, ResultCode> {
        @Override public ResultCode apply(String v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Level extends Value<Integer> implements MediaFoundationBiFunction<Integer, Object, ResultCode> {
        @Override public ResultCode apply(Integer v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Beauty extends Value<BeautyManager> implements MediaFoundationBiFunction<BeautyManager, Object, ResultCode> {
        @Override public ResultCode apply(BeautyManager v, Object o) { value = v; return ResultCode.OK; }
    }

    static class AllowList extends Value<HashMap<LiveStreamBeautyEffectType, Boolean>>
            implements MediaFoundationBiFunction<HashMap<LiveStreamBeautyEffectType, Boolean>, Object, ResultCode> {
        @Override public ResultCode apply(HashMap<LiveStreamBeautyEffectType, Boolean> v, Object o) { value = v; return ResultCode.OK; }
    }

    static class Flags extends Value<Object> implements MediaFoundationBiFunction<Object, Object, ResultCode> {
        @Override public ResultCode apply(Object v, Object o) { value = v; return ResultCode.OK; }
    }

    MediaFoundationLiveStream stream;

    @Before
    public void setUp() {
        MediaFoundationImpl.instance = null;
        LifecycleChangeListener.instance = null;
        MediaFoundation mf = MediaFoundation.getInstance("");
        mf.configAndroidApplication(RuntimeEnvironment.getApplication());
        mf.initializeLibrary();
        mf.configAppUserID("42");
        stream = mf.createLiveStream(LiveStreamType.AutoFromURL);
        assertEquals(ResultCode.OK, stream.configLiveStreamPipeline((s, user, event, data) -> ResultCode.OK, this));
        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonVideoRenderWindowWithTextureView,
                new Object[]{new Surface(new SurfaceTexture(0)), 720, 1280});
    }

    MediaFoundationLiveStreamLegacy legacy() {
        return ((LiveStreamWrapper) stream).legacyHolder.legacy;
    }

    MediaFoundationLiveStreamRtmpImp backend() {
        return (MediaFoundationLiveStreamRtmpImp) legacy().liveStream;
    }

    <T> T query(LiveStreamSettingType type, Value<T> callback) {
        assertEquals(ResultCode.OK, stream.performLiveStreamCommand(type, callback, this));
        return callback.value;
    }

    void push(String url) {
        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonLiveStreamPushURLWithString, url);
        assertEquals(ResultCode.OK, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, null, this));
        assertEquals(ResultCode.OK, stream.startLiveStream());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewsPushesToTheUrlAndStops() {
        push("rtmp://127.0.0.1/live/room1?ikKnSlot=1");
        // every non-Zego URL goes to the Kronos backend (blank URL markers)
        assertEquals(LiveStreamType.KronosStream, stream.liveStreamType());
        MediaFoundationLiveStreamRtmpImp kronos = backend();
        assertTrue(kronos instanceof MediaFoundationLiveStreamKronosImp);
        assertTrue(kronos.cameraState.mediaCamera.previewing);
        assertEquals("room1", kronos.kronosState.krnsRoomId);
        assertEquals(1, kronos.kronosState.slot);
        assertTrue(kronos.kronosState.connected);
        assertEquals(KronosRoom.relayHost, kronos.audioConfig.videoSender.kronosIp);
        assertTrue(kronos.audioConfig.videoSender.isSending());
        assertEquals(Boolean.TRUE, query(LiveStreamSettingType.CommandCommonQueryLiveStreamWorkingStateWithFunc, new Working()));
        assertTrue(query(LiveStreamSettingType.CommandCommonQueryLiveStreamPushURLWithFunc, new Text()).startsWith("rtmp://127.0.0.1/live/room1?ikKnSlot=1"));
        // a second start while sending is refused
        assertEquals(ResultCode.GenericError, stream.startLiveStream());

        assertEquals(ResultCode.OK, stream.stopLiveStream());
        assertEquals(Boolean.FALSE, query(LiveStreamSettingType.CommandCommonQueryLiveStreamWorkingStateWithFunc, new Working()));
        assertEquals(null, kronos.kronosState.kronosRoom);
        stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonCloseCameraPreviewWithoutParam, null, this);
        assertFalse(kronos.cameraState.mediaCamera.previewing);

        // ikPath 2 in the URL: Zego (a new stream; a stream keeps the backend it made)
        setUp();
        push("rtmp://127.0.0.1/live/room2/s2?ikPath=2");
        assertEquals(LiveStreamType.ZegoStream, stream.liveStreamType());
        assertTrue(ZegoFactory.getZegoWrapper(-100).isPublishingStream());
        stream.stopLiveStream();
        assertFalse(ZegoFactory.getZegoWrapper(-100).isPublishingStream());
    }

    @Test
    public void switchesCameraMirrorsSetsBeautyAndAudioAndAnswersStatus() {
        push("rtmp://127.0.0.1/live/room3");
        MediaFoundationLiveStreamRtmpImp kronos = backend();
        int facing = kronos.cameraState.mediaCamera.facing;
        int quality = legacy().captureCore.videoQuality;
        assertEquals(ResultCode.OK, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonSwitchCameraWithoutParam, null, this));
        assertTrue(facing != kronos.cameraState.mediaCamera.facing);
        assertTrue(quality != legacy().captureCore.videoQuality);

        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonLiveStreamMirrorModeWithEnumValue,
                MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOff);
        assertEquals(MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOff, legacy().liveStreamCore.mirrorMode);

        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonBeautyEngineVersionWithString, "newBeautyVersion");
        BeautyManager manager = query(LiveStreamSettingType.CommandCommonQueryBeautyManagerChannelWithFunc, new Beauty());
        assertSame(legacy().captureCore.beautyManager, manager);
        assertEquals("newBeautyVersion", manager.engineVersion);
        assertSame(kronos, manager.paramSetter);
        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, new Object[]{LiveStreamBeautyEffectType.Sticker, true});
        boolean[] flags = (boolean[]) query(LiveStreamSettingType.CommandCommonQueryBeautyEffectFlagWithFunc, new Flags());
        assertTrue(flags[LiveStreamBeautyEffectType.Sticker.getIntValue()]);
        assertNotNull(query(LiveStreamSettingType.CommandCommonQueryBeautyAllowListInfoWithFunc, new AllowList()));
        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonBeautyLoadFilterResourceWithString, "/filters/pink");
        assertEquals("/filters/pink", legacy().captureCore.stickerPath);

        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonAudioCaptureMuteFlagWithBoolean, true);
        assertTrue(kronos.audioMute);
        assertEquals(Integer.valueOf(0), query(LiveStreamSettingType.CommandCommonQueryLiveStreamVoicePowerLevelWithFunc, new Level()));
        assertEquals(Integer.valueOf(0), query(LiveStreamSettingType.CommandCommonQueryLiveStreamNetworkQualityBadLevelWithFunc, new Level()));

        // commands are dispatched on their ordinal and checked against their group
        assertEquals(ResultCode.CommandTypeMismatch, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonUseSpeakerFlagWithBoolean, "yes", this));
        assertEquals(ResultCode.CommandTypeMismatch, stream.performLiveStreamCommand(LiveStreamSettingType.ConfigCommonAudioCaptureMuteFlagWithBoolean, true, this));
        assertEquals(ResultCode.ConfigTypeMismatch, stream.configLiveStreamParam(LiveStreamSettingType.CommandCommonSwitchCameraWithoutParam, 0));
        // a lambda callback carries no type arguments and is refused
        MediaFoundationBiFunction<Boolean, Object, ResultCode> lambda = (v, o) -> ResultCode.OK;
        assertEquals(ResultCode.ParameterTypeMismatch, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonQueryLiveStreamWorkingStateWithFunc, lambda, this));
    }

    @Test
    public void aRecorderRefusesASpeedModeOfAnotherType() {
        stream.configLiveStreamParam(LiveStreamSettingType.ConfigAVRecorderSplicingVideoModeFlagWithBoolean, true);
        assertEquals(ResultCode.OK, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, null, this));
        assertTrue(legacy().liveStream instanceof RecordingLiveStream);
        assertEquals(ResultCode.ConfigTypeMismatch, stream.configLiveStreamParam(LiveStreamSettingType.ConfigAVRecorderSpeedModeWithEnumValue, "fast"));

        // a recording paused and resumed 25 times hands on all 26 section paths when it stops
        Value<String[]> sections = new Value<>();
        stream.configLiveStreamPipeline((s, user, event, data) -> {
            if (event == LiveStreamSettingType.EventAVRecorderTransferSplicingVideoMultipleFilePathname) sections.value = (String[]) data;
            return ResultCode.OK;
        }, this);
        assertEquals(ResultCode.OK, stream.startLiveStream());
        for (int i = 0; i < 25; i++) {
            stream.performLiveStreamCommand(LiveStreamSettingType.CommandAVRecorderPauseRecordeWithBoolean, true, this);
            stream.performLiveStreamCommand(LiveStreamSettingType.CommandAVRecorderResumeRecordeWithoutParam, null, this);
        }
        assertEquals(ResultCode.OK, stream.stopLiveStream());
        assertEquals(26, Arrays.stream(sections.value).filter(Objects::nonNull).count());
    }

    @Test
    public void stopsInTheBackgroundAndRestartsInTheForeground() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        push("rtmp://127.0.0.1/live/room4");
        assertTrue(backend().isSending());
        // a refused second start leaves one restart listener, so the foreground starts one push
        assertEquals(ResultCode.GenericError, stream.startLiveStream());
        assertEquals(1, LifecycleChangeListener.getInstance().listeners.size());

        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(backend().isSending());

        activity.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend().cameraState.mediaCamera.previewing);
        assertTrue(backend().isSending());
    }

    @Test
    public void switchesToTheUrlsTypeAndRefusesAProviderThatDoesNotMatchTheUrl() {
        push("rtmp://127.0.0.1/live/room5");
        MediaFoundationLiveStreamRtmpImp kronos = backend();
        // a Kronos URL with the Zego provider is refused and the running push stays
        assertEquals(ResultCode.GenericError, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonSwitchLiveStreamTypeWithStruct,
                new Object[]{"rtmp://127.0.0.1/live/room6", LiveStreamType.ZegoProvider}, this));
        assertSame(kronos, backend());
        assertTrue(kronos.isSending());
        // auto from URL: the stream restarts with the URL's type on the new URL
        assertEquals(ResultCode.OK, stream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonSwitchLiveStreamTypeWithStruct,
                new Object[]{"rtmp://127.0.0.1/live/room7", LiveStreamType.AutoFromURL}, this));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LiveStreamType.KronosStream, stream.liveStreamType());
        assertEquals("room7", backend().kronosState.krnsRoomId);
        assertTrue(backend().isSending());
    }

    @Test
    public void startsWhenTheSurfaceRequestIsAnsweredWithASurface() {
        stream = MediaFoundation.getInstance("").createLiveStream(LiveStreamType.AutoFromURL);
        stream.configLiveStreamPipeline((s, user, event, data) -> event != LiveStreamSettingType.EventCommonRequireStreamSurface ? ResultCode.OK
                : s.configLiveStreamParam(LiveStreamSettingType.ConfigCommonVideoRenderWindowWithTextureView, new Object[]{new Surface(new SurfaceTexture(0)), 720, 1280}), this);
        stream.configLiveStreamParam(LiveStreamSettingType.ConfigCommonLiveStreamPushURLWithString, "rtmp://127.0.0.1/live/room8");
        assertEquals(ResultCode.OK, stream.startLiveStream());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend().isSending());
    }
}
