package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.common.base.global.context.AppContext;
import app.testing.Dart;

/** Video tools through "yimi.video.flutter.bridge" on a small clip (its metadata and frame as the platform reads them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditPluginTest {
    static final String CH = "yimi.video.flutter.bridge";

    @Test
    public void readsInfoConvertsAndGrabsTheFirstFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        Dart dart = Dart.attach(new VideoEditPlugin(CH));
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));

        assertEquals("ok {\"duration\":-1}", dart.call(CH, "getVideoInfo", null).toString());
        Map<?, ?> info = (Map<?, ?>) dart.call(CH, "getVideoInfo", Dart.args("path", clip.getPath())).value;
        assertEquals(3000L, info.get("duration"));
        assertEquals(90, info.get("angle"));
        assertEquals(1280L, info.get("width"));
        assertEquals(720L, info.get("height"));

        // no native transcoder: the conversion fails and says so with an empty path
        assertEquals("ok {\"outputVideoPath\":\"\"}", dart.call(CH, "dealVideo", Dart.args("path", clip.getPath())).toString());

        // a file the platform can't read has no size: the conversion runs at the default size and answers
        File bad = new File(app.getCacheDir(), "bad.mp4");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(bad.getPath()), new RuntimeException("setDataSource failed"));
        assertEquals("ok {\"outputVideoPath\":\"\"}", dart.call(CH, "dealVideo", Dart.args("path", bad.getPath())).toString());

        String album = (String) ((Map<?, ?>) dart.call(CH, "getVideoAlbum", Dart.args("path", clip.getPath())).value).get("albumPath");
        assertTrue(album.endsWith(".jpg") && new File(album).length() > 0);
    }
}
