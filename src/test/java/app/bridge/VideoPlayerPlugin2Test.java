package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellara.mediafoundation.MediaFoundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.common.base.global.context.AppContext;
import app.gift.MediaPlayerController;
import app.player.mediafoundation.MediaFoundationImpl;
import app.testing.Dart;

/** The looping in-app video player through "yimi.ui.video.player". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerPlugin2Test {
    static final String CH = "yimi.ui.video.player";

    @Test
    public void playsPausesResumesStopsAndDisposes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        MediaFoundationImpl.instance = null;
        MediaFoundation.getInstance("").configAndroidApplication(app);
        MediaFoundation.getInstance("").initializeLibrary();
        VideoPlayerPlugin2 plugin = new VideoPlayerPlugin2(CH);
        Dart dart = Dart.attach(plugin);
        File video = new File(app.getCacheDir(), "intro.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});

        int id = ((Number) ((Map<?, ?>) dart.call(CH, "init", null).value).get("id")).intValue();
        MediaPlayerController controller = plugin.players.get(id);
        assertEquals("ok \"\"", dart.call(CH, "play", Dart.args("id", id, "url", video.getPath())).toString());
        StreamPluginTest.waitFor(() -> dart.received(CH).size() == 1);
        assertEquals("onFirstFrame", dart.received.get(0).method);
        assertTrue(controller.isPlaying());

        assertEquals("ok \"\"", dart.call(CH, "pause", Dart.args("id", id + 7)).toString());
        assertTrue(controller.isPlaying());
        dart.call(CH, "pause", Dart.args("id", id));
        assertFalse(controller.isPlaying());
        dart.call(CH, "resume", Dart.args("id", id));
        assertTrue(controller.isPlaying());

        dart.call(CH, "stop", Dart.args("id", id));
        assertNull(controller.player);
        assertEquals("ok \"\"", dart.call(CH, "dispose", Dart.args("id", id)).toString());
    }
}
