package cn.zenbedex.android.core.device;

import android.app.ActivityManager;
import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ActivityManagerDataProvider implements DataProvider {
    public final Context context;
    public final ActivityManager activityManager;

    public ActivityManagerDataProvider(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    public static ActivityManagerDataProvider create(Context context, ActivityManager activityManager) {
        return new ActivityManagerDataProvider(context, activityManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectActivityManager(context, activityManager);
    }
}
