package cn.zenbedex.android.core.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.core.device.DeviceInfoUtil;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class EnvironmentInfoTest {
    @Test
    public void cleanRuntimeGivesNoFlags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        JSONArray env = new JSONArray(EnvironmentInfo.getInstance().collect(context));

        assertTrue(env.toString().contains(context.getPackageName()));
        assertEquals(0, DeviceInfoUtil.getClassLoaderFlags());
        assertEquals(0, DeviceInfoUtil.getStackTraceFlags());
        assertEquals(0, DeviceInfoUtil.getProcessFileFlags());
        assertFalse(EmulatorDetector.isEmulator(context, ""));
        assertFalse(EmulatorDetector.isEmulator(null, "any"));
    }
}
