package cn.zenbedex.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bridge.plugins.Fixture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.inter.FMCallback;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class FMAgentTest {
    @Test
    public void collectionAgainstTheCustomUrlEndsInTheCallbackWithTheReport() throws Exception {
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{}"})) {
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<String> report = new AtomicReference<>();
            Map<String, Object> options = new HashMap<>();
            options.put("partnerCode", "demo");
            options.put("customUrl", server.url("/profile"));
            options.put("callback", (FMCallback) r -> {
                report.set(r);
                done.countDown();
            });

            FMAgent.initWithOptions(RuntimeEnvironment.getApplication(), FMAgent.ENV_PRODUCTION, options);

            assertTrue(done.await(60, TimeUnit.SECONDS));
            assertTrue(Config.customUrl.endsWith("/profile"));
            assertEquals(FMAgent.STATUS_FAILED, FMAgent.mStatus);
            // the payload's charset name is a blanked string: the payload can't be encoded, so no request leaves,
            // the failure is recorded and the report tells of the error
            assertEquals(0, server.hits.size());
            assertTrue(CollectorError.getErrorMsg().contains("ERROR_PROFILE_FAILED"));
            assertTrue(new JSONObject(report.get()).has("error"));
        }
    }
}
