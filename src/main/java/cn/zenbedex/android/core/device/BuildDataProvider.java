package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class BuildDataProvider implements DataProvider {
    public final Context context;

    public BuildDataProvider(Context context) {
        this.context = context;
    }

    public static BuildDataProvider create(Context context) {
        return new BuildDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectBuild(context);
    }
}
