package cn.zenbedex.android.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.core.AppConstants;
import cn.zenbedex.android.shell.common.HelperJNI;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class DeviceIdManagerTest {
    @Test
    public void emptyStoresGiveANewIdAndFlagEachStore() {
        Context context = RuntimeEnvironment.getApplication();
        HelperJNI.setContext(context);

        String id = DeviceIdManager.resolveDeviceId(context);

        assertEquals(AppConstants.resolvedUuid, id);
        assertEquals(36, id.length());
        assertEquals((1 << 1) | (1 << 2) | (1 << 3), DeviceIdManager.getFailFlags());
    }

    @Test
    public void serverIdIsPersistedAndReloadedAfterARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(new DeviceIdCache().getId(context));
        DeviceIdCache cache = DeviceIdCache.getInstance();
        cache.setCachedId("server-id");
        cache.setCachedId("");

        cache.loadId(context);
        for (int i = 0; i < 100 && DeviceIdCache.readPreferencesId(context) == null; i++) {
            Thread.sleep(50);
        }

        DeviceIdCache afterRestart = new DeviceIdCache();
        assertEquals("server-id", afterRestart.getId(context));
    }
}
