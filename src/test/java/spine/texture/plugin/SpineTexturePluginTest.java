package spine.texture.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.bridge.StreamPluginTest;
import app.common.base.global.context.AppContext;
import app.media.StringEncoder;
import app.testing.Dart;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import spine.player.SpineQueuePlayer;

/** Spine gift animations through "spine.texture" (no GL under Robolectric: the engine's end notice is sent by hand). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpineTexturePluginTest {
    static final String CONFIG = "{\"param\":[{\"texHead\":[{\"id\":\"head_1\",\"boneName\":\"b1\",\"spineName\":\"s\","
            + "\"frame\":{\"w\":\"80\",\"h\":\"80\"}},{\"id\":\"head_2\",\"boneName\":\"b2\",\"spineName\":\"s\"}]}]}";
    final SpineTexturePlugin plugin = new SpineTexturePlugin();
    Dart dart;

    Dart.Reply call(String method, Object... args) {
        return dart.call("spine.texture", method, Dart.args(args));
    }

    static String bundle(File dir) throws IOException {
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.json"))) {
            w.write(CONFIG);
        }
        return dir.getPath();
    }

    @Test
    public void playsFromPathAssetAndUrlWithAvatarsAndReportsEachEnd() throws Exception {
        AppContext.attach(RuntimeEnvironment.getApplication());
        dart = Dart.attach(plugin);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        String path = bundle(new File(files, "gift.bundle"));
        bundle(new File(files, "flutter_assets/anim/rose.bundle"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("car.bundle/config.json"));
            out.write(CONFIG.getBytes());
            out.closeEntry();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] body = p.endsWith("/half.zip") ? Arrays.copyOf(zip.toByteArray(), zip.size() / 2)
                    : p.endsWith(".zip") ? zip.toByteArray() : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            int id = ((Number) ((Map<?, ?>) call("create").value).get("id")).intValue();
            SpineQueuePlayer player = plugin.players.get(id).player;
            assertEquals("error handlePlay not found", call("play", "id", id + 7, "path", path).toString());

            call("play", "id", id, "path", path, "sender_avatar", base + "/a.png", "receive_avatar", "");
            StreamPluginTest.waitFor(() -> player.isPlaying);
            call("play", "id", id, "asset", "anim/rose.bundle", "sender_avatar", "", "receive_avatar", "");
            call("play", "id", id, "url", base + "/gift/car.zip", "sender_avatar", "", "receive_avatar", "");
            StreamPluginTest.waitFor(() -> player.pendingQueue.size() == 2);
            assertEquals(2, player.pendingQueue.peek().spineHeads.size());

            // the engine's notice that the first animation ended
            Cocos2dxHelper.listener.animComplete(path);
            StreamPluginTest.waitFor(() -> dart.received("spine.texture").size() == 1);
            assertEquals("{\"path\":\"" + path + "\",\"id\":" + id + "}", Dart.toJson(dart.received.get(0).arguments));
            assertEquals(1, player.pendingQueue.size());

            call("stop", "id", id);
            assertEquals(0, player.pendingQueue.size());
            call("play", "id", id, "url", base + "/missing", "sender_avatar", "", "receive_avatar", "");
            StreamPluginTest.waitFor(() -> dart.received("spine.texture").size() == 2);
            assertTrue(Dart.toJson(dart.received.get(1).arguments).contains("\"path\":\"\""));

            // a truncated zip is reported as a failed play, not played, and its folder is not kept
            call("play", "id", id, "url", base + "/gift/half.zip", "sender_avatar", "", "receive_avatar", "");
            StreamPluginTest.waitFor(() -> dart.received("spine.texture").size() == 3);
            assertTrue(Dart.toJson(dart.received.get(2).arguments).contains("\"path\":\"\""));
            assertFalse(player.isPlaying);
            assertFalse(new File(files, "spine/" + StringEncoder.encode(base + "/gift/half.zip")).exists());

            // an unzip that outlasts its five seconds is reported as a failed play too
            File slow = new File(files, "spine/" + StringEncoder.encode(base + "/gift/slow.zip") + "/slow.zip");
            slow.getParentFile().mkdirs();
            Files.write(slow.toPath(), zip.toByteArray());
            TestScheduler io = new TestScheduler();
            TestScheduler clock = new TestScheduler();
            RxJavaHooks.setOnIOScheduler(s -> io);
            RxJavaHooks.setOnComputationScheduler(s -> clock);
            try {
                call("play", "id", id, "url", base + "/gift/slow.zip", "sender_avatar", "", "receive_avatar", "");
                clock.advanceTimeBy(5, TimeUnit.SECONDS);
            } finally {
                RxJavaHooks.reset();
            }
            StreamPluginTest.waitFor(() -> dart.received("spine.texture").size() == 4);
            assertTrue(Dart.toJson(dart.received.get(3).arguments).contains("\"path\":\"\""));

            assertEquals("ok \"\"", call("release", "id", id).toString());
            assertEquals("error handleRelease not found", call("release", "id", id).toString());
        } finally {
            server.stop(0);
        }
    }
}
