package cn.zenbedex.android.bugly.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.bugly.app.AppInfo;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class DeviceReporterTest {
    @Test
    public void reportToALocalServer() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AppInfo.init(RuntimeEnvironment.getApplication(), "cn.zenbedex.android", "app");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";

            // the form's charset and the request method are blanked strings: the report is not sent
            assertFalse(DeviceReporter.postDeviceInfo(url, "sig"));
            assertFalse(DeviceReporter.postDeviceInfoWithType(url, "sig"));
            assertEquals(0, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
