package cn.zenbedex.android.core.device;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class SensorWindowSupplier implements DataProvider {
    public final SensorManager sensorManager;
    public final WindowManager windowManager;
    public final Context context;

    public SensorWindowSupplier(Context context, SensorManager sensorManager, WindowManager windowManager) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.windowManager = windowManager;
    }

    public static SensorWindowSupplier of(Context context, SensorManager sensorManager, WindowManager windowManager) {
        return new SensorWindowSupplier(context, sensorManager, windowManager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSensorWindow(context, sensorManager, windowManager);
    }
}
