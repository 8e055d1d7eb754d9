package app.common.network.http.download.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = "zip-bytes-0123456789".getBytes();
    private HttpServer server;
    private String base;
    private String path;
    private String error;

    private final FileDownloader.FileDownloadListener listener = new FileDownloader.FileDownloadListener() {
        @Override
        public void onSuccess(String p) {
            path = p;
        }

        @Override
        public void onFailure(String e) {
            error = e;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gift.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void writesTheServedBytesAndReportsThePath() throws Exception {
        File target = new File(tmp.getRoot(), "gift.zip");
        FileDownloader.download(base + "/gift.zip", target, listener);
        assertNull(error);
        assertEquals(target.getAbsolutePath(), path);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void reportsFailureForA404() {
        File target = new File(tmp.getRoot(), "missing.zip");
        FileDownloader.download(base + "/missing.zip", target, listener);
        assertNull(path);
        assertTrue(error, error.contains("404"));
        assertFalse(target.exists());
    }
}
