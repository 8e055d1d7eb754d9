package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.meelivevideo.MediaCamera;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode;
import com.sun.net.httpserver.HttpServer;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamRtmpImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.bootstrap.Plugins;
import app.bridge.plugins.Fixture;
import app.common.base.global.context.AppContext;
import app.live.sender.VideoSender2;
import app.player.mediafoundation.LiveStreamWrapper;
import app.player.mediafoundation.MediaFoundationImpl;
import app.testing.Dart;

/** Pulling, pushing, beauty and face gifts through "plugins.inke.cn/stream_plugin". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamPluginTest {
    static final String CH = "plugins.inke.cn/stream_plugin";
    Dart dart;
    StreamPlugin plugin = new StreamPlugin();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        MediaFoundationImpl.instance = null;
        MediaFoundation.getInstance("").configAndroidApplication(app);
        MediaFoundation.getInstance("").initializeLibrary();
        dart = Dart.attach(plugin);
    }

    Dart.Reply call(String method, Object... args) {
        return dart.call(CH, method, Dart.args(args));
    }

    int create(String method) {
        return ((Number) ((Map<?, ?>) call(method).value).get("id")).intValue();
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    long count(String method) {
        return dart.received(CH).stream().filter(m -> m.method.equals(method)).count();
    }

    MediaFoundationLiveStreamLegacy legacy(int id) {
        return ((LiveStreamWrapper) plugin.pushers.get(id).player.liveStream).legacyHolder.legacy;
    }

    @Test
    public void pullsAStreamIntoATextureAndPlaysAgainAfterStop() {
        assertEquals("ok false", call("preCreatePuller", "stream_adr", "").toString());
        int id = create("createPuller");
        assertEquals("ok \"\"", call("startPullStream", "id", id, "stream", "http://127.0.0.1:1/live/abc.flv").toString());
        waitFor(() -> count("onFirstFrame") == 1);
        assertEquals(id, ((Number) ((Map<?, ?>) dart.received(CH).get(0).arguments).get("")).intValue());
        assertEquals("ok 0", call("getPullerVoicePower", "id", id).toString());
        assertTrue(call("getDebugInfo", "id", id).ok());
        assertEquals("ok \"\"", call("setPullerAudioStatus", "id", id, "mute", true).toString());
        assertEquals("error getVoicePower player is null", call("setPullerAudioStatus", "id", id + 7, "mute", true).toString());

        call("stopPullStream", "id", id);
        assertEquals(null, plugin.pullers.get(id).player.player);
        call("startPullStream", "id", id, "stream", "http://127.0.0.1:1/live/abc.flv");
        waitFor(() -> count("onFirstFrame") == 2);

        call("releasePuller", "id", id);
        assertEquals("error getDebugInfo player is null", call("getDebugInfo", "id", id).toString());
    }

    @Test
    public void pushesToAUrlAndPostsKeepAlive() throws Exception {
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{}"})) {
            ServiceInfoModel doc = new ServiceInfoModel();
            doc.md5 = "k1";
            ServerUrlModel keepAlive = new ServerUrlModel();
            keepAlive.key = "ROOM_LIVE_KEEPALIVE";
            keepAlive.url = server.url("/keepalive");
            doc.servers.add(keepAlive);
            ServiceInfoManager.getInstance().getCache().update(doc);

            int id = create("createPusher");
            assertEquals("error startPreview  sendView is null", call("startPreview", "id", id + 7, "stream", "x").toString());
            String url = "rtmp://127.0.0.1/live/room5/s5?ikPath=2&width=448&height=800&bitrate=900";
            assertEquals("ok \"\"", call("startPreview", "id", id, "stream", url).toString());
            assertEquals("ok \"\"", call("startPushVideoStream", "id", id, "stream", url, "roomid", "s5",
                    "live_type", "link", "slot_id", 3).toString());
            assertTrue(ZegoFactory.getZegoWrapper(-100).isPublishingStream());
            VideoSender2 sender = plugin.pushers.get(id).player;
            assertTrue(sender.isStreaming());

            call("switchCameraFacing", "id", id);
            assertEquals("ok {\"mirror\":1}", call("enableVideoMirror", "id", id).toString());
            assertEquals(LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOff, legacy(id).liveStreamCore.mirrorMode);
            call("switchPushStreamType", "id", id, "path", "");
            assertEquals("ok \"\"", call("setPusherAudioStatus", "id", id, "mute", true).toString());
            assertEquals("ok 0", call("getPusherVoicePower", "id", id).toString());
            assertEquals("ok {\"stauts\":\"\"}", call("getNetworkStatus", "id", id).toString());

            // the streamer's alive notice, every few seconds while publishing, with the stream's send statistics
            waitFor(() -> !server.hits.isEmpty());
            Fixture.Hit hit = server.hits.get(0);
            assertEquals("POST", hit.method);
            assertTrue(hit.uri, hit.uri.startsWith("/keepalive"));
            assertTrue(hit.body, hit.body.contains("\"slot_id\":3") && hit.body.contains("\"live_type\":\"link\""));
            assertTrue(hit.body, hit.body.contains("\"width\":\"448\"") && hit.body.contains("\"height\":\"800\"")
                    && hit.body.contains("\"bitrate\":\"900\""));

            call("stopPushStream", "id", id);
            assertFalse(sender.isStreaming());
            assertFalse(ZegoFactory.getZegoWrapper(-100).isPublishingStream());
            call("stopPreview", "id", id);
            assertEquals("ok \"\"", call("releasePusher", "id", id).toString());
            assertEquals("error releaseSend  sendView is null", call("releasePusher", "id", id).toString());
        }
    }

    /** The camera of the Kronos backend (a URL without the Zego marker). */
    MediaCamera camera(int id) {
        return ((MediaFoundationLiveStreamRtmpImp) legacy(id).liveStream).cameraState.mediaCamera;
    }

    @Test
    public void setsBeautyAndFilterOnTheCamera() {
        assertFalse(call("showBeautySetting", "id", 99).toString().contains("true"));
        int id = create("createPusher");
        call("startPreview", "id", id, "stream", "rtmp://127.0.0.1/live/room6");
        assertTrue(call("showBeautySetting", "id", id).ok());
        call("setFilterType", "id", id, "path", "/no/such/filter");
        assertEquals(Plugins.defaultSource, camera(id).filterPath);
        call("setParamFilter", "id", id, "value", 0.75);
        call("setParamInkeBeauty", "id", id, "type", 1, "value", 0.5);
        call("setParamInkeBeauty", "id", id, "type", 2, "value", 0.25);
        assertEquals("ok \"\"", call("setParamInkeBeauty", "id", id, "type", 3, "value", 0.4).toString());
        call("setParamInkeBeauty", "id", id, "type", 6, "value", 0.3);
        assertArrayEquals(new float[]{0.25f, 0.5f, 0.75f, 0.4f, 0.3f, 0f}, camera(id).getBeautyParams(), 1e-6f);
    }

    @Test
    public void playsAFaceGiftFromAZipAndReportsItsEnd() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"cat/config.json", "cat/frame0.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        HttpServer server = serve(zip.toByteArray());
        try {
            int id = create("createPusher");
            call("startPreview", "id", id, "stream", "rtmp://127.0.0.1/live/room7");
            assertEquals("error getVoicePower sender is null", call("playSticker", "id", id + 7, "url", "u", "duration", 1).toString());
            call("playSticker", "id", id, "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/gift/cat.zip", "duration", 1);
            waitFor(() -> camera(id).stickerPath != null && camera(id).stickerPath.endsWith("cat"));
            assertTrue(new File(camera(id).stickerPath, "frame0.png").exists());
            assertTrue(camera(id).sticker && camera(id).faceSticker);
            waitFor(() -> count("onFaceGiftPlayEnd") == 1);
            assertFalse(camera(id).sticker);
        } finally {
            server.stop(0);
        }
    }

    /** A local server answering every request with these bytes. */
    static HttpServer serve(byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }
}
