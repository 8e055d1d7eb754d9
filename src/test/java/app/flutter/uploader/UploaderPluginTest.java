package app.flutter.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.testing.Dart;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploaderPluginTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void uploadsTheFileWithProgressEvents() throws Exception {
        assertEquals("error -1 tokenUrl can not be null!",
                dart.call("inke_uploader", "init", Dart.args("bizName", "avatar")).toString());
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[40000]);
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{\"key\":\"k/" + hit.body.length() + "\"}"})) {
            assertEquals("ok true", dart.call("inke_uploader", "init",
                    Dart.args("bizName", "avatar", "tokenUrl", server.url("/up"))).toString());
            dart.call("inke_uploader_event", "listen", null);
            Dart.Reply reply = dart.call("inke_uploader", "upload", Dart.args("type", "image",
                    "filePath", file.getPath(), "opt", "o", "listenerId", "L1"));

            assertTrue(reply.toString(), reply.ok() && reply.value.toString().startsWith("k/"));
            assertTrue(server.hits.get(0).uri.startsWith("/up?biz=avatar"));
            List<Dart.Message> events = dart.received("inke_uploader_event");
            Map<?, ?> last = (Map<?, ?>) Dart.json((String) events.get(events.size() - 1).arguments);
            assertEquals("L1", last.get("listenerId"));
            assertEquals(1.0, ((Number) last.get("progress")).doubleValue(), 0);
            Map<?, ?> first = (Map<?, ?>) Dart.json((String) events.get(0).arguments);
            assertTrue(((Number) first.get("progress")).doubleValue() < 1);

            assertEquals("error -2 file not found: /nope", dart.call("inke_uploader", "upload",
                    Dart.args("type", "image", "filePath", "/nope")).toString());
        }
    }
}
