package app.bridge.plugins;

import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.sun.net.httpserver.HttpServer;

import app.common.base.global.context.AppContext;
import app.testing.Dart;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/** The app's plugin set on an engine with an activity, and a local HTTP server for the jobs that go online. */
public final class Fixture {
    /** Every plugin as MainActivity.configureFlutterEngine attaches them. */
    public static Dart attach() {
        AppContext.attach(RuntimeEnvironment.getApplication());
        Dart dart = Dart.attach();
        PluginRegistry2.getInstance().attachPlugins(dart.engine);
        return dart;
    }

    public static void detach(Dart dart) {
        PluginRegistry2.getInstance().detachPlugins(dart.engine);
    }

    /** A call whose reply comes later (after a dialog or the activity's answer). */
    public static AtomicReference<Dart.Reply> start(Dart dart, String channel, String method) {
        AtomicReference<Dart.Reply> reply = new AtomicReference<>();
        dart.engine.getDartExecutor().call(channel, method, null, Dart.result(reply::set));
        return reply;
    }

    /** One request the server got. */
    public static final class Hit {
        public final String method, uri, body;
        public final Map<String, List<String>> headers;

        Hit(String method, String uri, String body, Map<String, List<String>> headers) {
            this.method = method; this.uri = uri; this.body = body; this.headers = headers;
        }

        public String header(String name) {
            List<String> v = headers.get(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase());
            return v == null ? null : v.get(0);
        }
    }

    /** A server on 127.0.0.1; answer maps each request to {status, body}. */
    public static final class Server implements AutoCloseable {
        public final HttpServer http;
        public final List<Hit> hits = new CopyOnWriteArrayList<>();

        public Server(Function<Hit, Object[]> answer) throws IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                Hit hit = new Hit(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                        read(exchange.getRequestBody()), exchange.getRequestHeaders());
                hits.add(hit);
                Object[] out = answer.apply(hit);
                byte[] bytes = String.valueOf(out[1]).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders((Integer) out[0], bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            });
            http.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        /** Points the service-info key at path on this server. */
        public void route(String key, String path) {
            ServiceInfoModel doc = new ServiceInfoModel();
            ServerUrlModel server = new ServerUrlModel();
            server.key = key;
            server.url = url(path);
            doc.servers.add(server);
            doc.md5 = server.url;
            ServiceInfoManager.getInstance().getCache().update(doc);
        }

        @Override
        public void close() {
            http.stop(0);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
