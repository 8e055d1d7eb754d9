package cn.zenbedex.android.core.device;

import android.app.ActivityManager;
import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ProcessDataProvider implements DataProvider {
    public final Context context;
    public final ActivityManager activityManager;

    public ProcessDataProvider(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    public static ProcessDataProvider create(Context context, ActivityManager activityManager) {
        return new ProcessDataProvider(context, activityManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectProcesses(context, activityManager);
    }
}
