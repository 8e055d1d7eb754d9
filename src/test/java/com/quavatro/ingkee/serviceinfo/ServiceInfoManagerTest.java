package com.quavatro.ingkee.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.base.AppState;
import app.common.base.global.context.AppContext;
import serviceinfo.ServiceInfoComponent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceInfoManagerTest {
    static final String DOC = "{\"md5\":\"m1\",\"logId\":\"l1\","
            + "\"servers\":[{\"key\":\"USER_INFO\",\"url\":\"http://127.0.0.1/user\"}],"
            + "\"switchs\":[{\"name\":\"gift\",\"status\":1},{\"name\":\"pk\",\"status\":0}]}";

    @Test
    public void documentIsFetchedFromTheSettingKeptAndServed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppState.setPrivacyAccepted();
        List<String> queries = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/serviceinfo", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] body = DOC.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("SERVICE_INFO_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/serviceinfo");
        try {
            ServiceInfoManager manager = ServiceInfoManager.getInstance();
            // as after the privacy acceptance: environment from the manifest, then the poller's first fetch
            new ServiceInfoComponent().postCreate(app);
            for (int i = 0; i < 500 && manager.getServerUrl("USER_INFO").isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(ServiceInfoManager.Environment.PublicEnv, manager.getEnvironment());
            assertEquals("http://127.0.0.1/user", manager.getServerUrl("USER_INFO"));
            assertTrue(manager.isSwitchOn("gift"));
            assertFalse(manager.isSwitchOn("pk"));
            assertFalse(manager.isSwitchOn("absent"));
            assertTrue(queries.get(0), queries.get(0).contains("&md5="));

            // the next fetch sends the md5 it keeps
            manager.refreshServiceInfo();
            for (int i = 0; i < 500 && queries.size() < 2; i++) {
                Thread.sleep(10);
            }
            assertTrue(queries.get(1), queries.get(1).contains("md5=m1"));

            // switching the environment by hand is kept over the manifest and starts from its own document
            manager.setEnvironment(ServiceInfoManager.Environment.TestEnv, true);
            assertTrue(e.j.b.m.channel.ChannelHelper.isTestServer());
            for (int i = 0; i < 500 && queries.size() < 3; i++) {
                Thread.sleep(10);
            }
            assertFalse(queries.get(2), queries.get(2).contains("md5=m1"));
        } finally {
            System.clearProperty("SERVICE_INFO_URL");
            ServiceInfoManager.getInstance().environment = null;
            server.stop(0);
        }
    }
}
