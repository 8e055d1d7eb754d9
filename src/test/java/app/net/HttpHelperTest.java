package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.common.base.global.context.AppContext;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperTest {

    @Test
    public void getAndPostByServiceKeyCarryTheAtomParameters() throws Exception {
        AppContext.attach(RuntimeEnvironment.getApplication());
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body);
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        try {
            ServiceInfoModel doc = new ServiceInfoModel();
            doc.md5 = "h1";
            ServerUrlModel api = new ServerUrlModel();
            api.key = "TEST_API";
            api.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            doc.servers.add(api);
            ServiceInfoManager.getInstance().getCache().update(doc);
            AtomManager.d_2 editor = AtomManager.p().b();
            editor.c("1.0.0");
            editor.a("7", "s e");
            editor.a();

            Map<String, Object> params = new HashMap<>();
            params.put("room", 42);
            BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answers.add("failure " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    answers.add(response.body().string());
                }
            };

            HttpHelper.get2("TEST_API", params, callback);
            String get = requests.poll(5, TimeUnit.SECONDS);
            assertEquals("ok", answers.poll(5, TimeUnit.SECONDS));
            assertEquals("GET cv=1.0.0&uid=7&sid=s%20e&app_name=silian&room=42 ", get);

            HttpHelper.post("TEST_API", params, callback);
            assertEquals("POST cv=1.0.0&uid=7&sid=s%20e&app_name=silian {\"room\":42}", requests.poll(5, TimeUnit.SECONDS));
            assertEquals("ok", answers.poll(5, TimeUnit.SECONDS));

            // a value's own '&', '=' and spaces stay inside it
            HttpHelper.get2("TEST_API", Collections.singletonMap("q", "a b&c=d"), callback);
            assertTrue(requests.poll(5, TimeUnit.SECONDS).endsWith("&q=a%20b%26c%3Dd "));
            assertEquals("ok", answers.poll(5, TimeUnit.SECONDS));

            // a key the service info doesn't hold fails without a request
            HttpHelper.get2("NO_SUCH_KEY", params, callback);
            assertTrue(answers.poll(5, TimeUnit.SECONDS).startsWith("failure url is empty"));
        } finally {
            ServiceInfoManager.getInstance().environment = null;
            AtomManager.getInstance().params.clear();
            server.stop(0);
        }
    }
}
