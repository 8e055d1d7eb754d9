package cn.zenbedex.android.bugly.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.bridge.plugins.Fixture;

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
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, ""})) {
            AppInfo.init(RuntimeEnvironment.getApplication(), "cn.zenbedex.android", "app");
            String url = server.url("/report");

            // the form's charset and the request method are blanked strings: the report is not sent
            assertFalse(DeviceReporter.postDeviceInfo(url, "sig"));
            assertFalse(DeviceReporter.postDeviceInfoWithType(url, "sig"));
            assertEquals(0, server.hits.size());
        }
    }
}
