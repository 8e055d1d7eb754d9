package cn.zenbedex.android.core.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.core.apps.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ConfigLoaderTest {
    @Test
    public void serverConfigIsSavedAndAnEmptyOneIgnored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigLoader loader = ConfigLoader.getInstance();

        loader.setConfigValue("{\"interval\":30}", context);
        for (int i = 0; i < 100 && "".equals(PrefsHelper.getDefaultPreferenceValue(context, ConfigLoader.TAG_PREFIX, "")); i++) {
            Thread.sleep(50);
        }
        loader.setConfigValue("", context);

        assertEquals("{\"interval\":30}", ConfigLoader.getConfigValue(loader));
        assertEquals("{\"interval\":30}", PrefsHelper.getDefaultPreferenceValue(context, ConfigLoader.TAG_PREFIX, ""));
    }
}
