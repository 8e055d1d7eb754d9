package cn.zenbedex.android.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.core.probe.ProbeResults;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class DataCollectorTest {
    @Test
    public void providersFillTheProbesAndFailuresAreRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cn.zenbedex.android.core.DeviceInfoCollector.appContext = context;
        DataCollector collector = DataCollector.create(context);
        assertEquals(DataCollector.STATUS_READY, collector.getStatus());
        collector.setExtraData("extra");

        ProbeResults probes = collector.collect();

        assertTrue(probes.deviceId.enabled);
        assertFalse(((String) probes.deviceId.value).isEmpty());
        assertEquals(context.getPackageName() + "1.0.0", probes.t47.value);
        assertEquals("extra", probes.t800.value);
        // a provider that throws leaves its probe off, with the error as label
        assertFalse(probes.t801.enabled);
        assertTrue(new JSONObject(probes.t801.label).has("error"));
        // a split probe stays off when the value doesn't split into its parts
        assertFalse(probes.t5.enabled);
        // the report falls back to the error when the payload can't be built
        assertTrue(new JSONObject(collector.getReportString(4096)).has("error"));
    }
}
