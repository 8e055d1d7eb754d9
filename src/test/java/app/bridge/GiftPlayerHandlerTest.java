package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

import app.bridge.plugins.Fixture;
import app.common.base.global.context.AppContext;
import app.testing.Dart;

/** 3D gifts through "gift.3d.player" (the id travels under the blank key). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftPlayerHandlerTest {
    @Test
    public void downloadsAndPlaysAGiftWithItsEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        GiftPlayerHandler plugin = new GiftPlayerHandler();
        Dart dart = Dart.attach(plugin);
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "mp4 bytes"})) {
            int id = ((Number) ((Map<?, ?>) dart.call("gift.3d.player", "init", null).value).get("")).intValue();
            assertEquals("ok \"\"", dart.call("gift.3d.player", "play", Dart.args("", id + 7, "url", server.url("/g/rose.mp4"))).toString());
            assertTrue(server.hits.isEmpty());

            dart.call("gift.3d.player", "play", Dart.args("", id, "url", server.url("/g/rose.mp4")));
            StreamPluginTest.waitFor(() -> dart.received("gift.3d.player").size() == 2);
            assertTrue(new File(app.getFilesDir(), "3DGift/rose.mp4").exists());
            assertEquals("[gift.3d.player onFirstFrame {\"\":" + id + "}, gift.3d.player onPlayEndFrame {\"\":" + id + "}]",
                    dart.received.toString());

            assertEquals("ok \"\"", dart.call("gift.3d.player", "stop", Dart.args("", id)).toString());
            assertEquals(0, plugin.players.size());
        }
    }
}
