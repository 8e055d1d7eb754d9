package com.wellara.qa_test.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.wellara.qa_test.QAManager;
import com.wellara.qa_test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QAFloatViewServiceTest {
    @Test
    public void overlayShowsCpuMemoryAndNetworkEachSecond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAManager.getInstance().init(app);
        QAManager.getInstance().floatViewShow();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QAFloatViewService.class.getName(), started.getComponent().getClassName());

        QAFloatViewService service = Robolectric.buildService(QAFloatViewService.class, started).create().startCommand(0, 1).get();
        assertTrue(QAFloatViewService.isStarted);
        TextView cpu = service.floatingView.findViewById(R.id.qa_cpu_value);
        for (int i = 0; i < 40 && cpu.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cpu.getText().toString(), cpu.getText().toString().matches("-?\\d+\\.\\d\\d%"));
        assertTrue(((TextView) service.floatingView.findViewById(R.id.qa_mem_value)).getText().toString().matches("\\d+\\.\\dM"));
        assertTrue(((TextView) service.floatingView.findViewById(R.id.qa_net_value)).getText().toString().matches("↑-?\\d+\\.\\d↓-?\\d+\\.\\dKB"));
        assertTrue(((TextView) service.floatingView.findViewById(R.id.qa_speed_value)).getText().toString().endsWith("KB/s"));
        service.timer.cancel();
    }
}
