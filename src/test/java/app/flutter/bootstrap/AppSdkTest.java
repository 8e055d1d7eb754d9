package app.flutter.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.autotrack.AutoTrackManager;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.cache.storage.CacheManager;
import app.common.base.AppState;
import link.client.core.LinkClient;
import link.service.LinkService;
import push.route.TaskCache;
import user.session.UserManager;

/** The components as the manifest's InKeApplication and the privacy confirmation drive them. */
@RunWith(RobolectricTestRunner.class)
public class AppSdkTest {

    static void accept(Application app) {
        AppState.setPrivacyAccepted();
        AppSdk.initWith(app);
        AppSdk.start();
    }

    @Test
    public void loginAndLogoutThroughUserManagerReachEveryComponent() throws Exception {
        List<String> hits = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("SERVICE_INFO_URL", base + "/serviceinfo");
        try {
            Application app = RuntimeEnvironment.getApplication();
            accept(app);
            ServiceInfoModel doc = new ServiceInfoModel();
            doc.md5 = "p1";
            ServerUrlModel push = new ServerUrlModel();
            push.key = "PUSH_REGISTER";
            push.url = base + "/push";
            doc.servers.add(push);
            ServiceInfoManager.getInstance().getCache().update(doc);
            int beats = AutoTrackManager.getInstance().heartBeats;
            hits.clear();

            assertTrue(UserManager.getInstance().login(new LoginResultModel(7, "s7")));
            assertEquals("7", AtomManager.p().c().k());                              // AtomComponent
            assertEquals("s7", AtomManager.getInstance().get("sid"));
            assertEquals(7, LinkService.getInstance().getSession().getUser().uid);   // ConnectionComponent
            assertTrue(LinkClient.running);
            assertEquals(beats + 1, AutoTrackManager.getInstance().heartBeats);      // AppBootstrap
            for (int i = 0; i < 500 && !hits.contains("/serviceinfo"); i++) {
                Thread.sleep(10);                                                   // ServiceInfoComponent.refresh
            }

            UserManager.getInstance().logout();
            for (int i = 0; i < 500 && !hits.contains("/push"); i++) {
                Thread.sleep(10);                                                   // PushInitializer: unregister
            }
            assertTrue(hits.toString(), hits.contains("/serviceinfo") && hits.contains("/push"));
            assertEquals("0", AtomManager.p().c().k());
            assertFalse(LinkClient.running);
            assertFalse(UserManager.getInstance().isLoggedIn());
        } finally {
            System.clearProperty("SERVICE_INFO_URL");
            ServiceInfoManager.getInstance().environment = null;
            AtomManager.getInstance().params.clear();
            server.stop(0);
        }
    }

    @Test
    public void startCleansExpiredCacheFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = TaskCache.store.getDir();
        File old = new File(dir, "old.task");
        File fresh = new File(dir, "fresh.task");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        assertTrue(old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)));

        accept(app);
        for (int i = 0; i < 500 && old.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
