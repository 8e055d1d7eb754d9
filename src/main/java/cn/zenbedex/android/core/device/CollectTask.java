package cn.zenbedex.android.core.device;

import android.content.Context;

public class CollectTask implements Runnable {
    public Context context;
    public String token;

    public CollectTask(Context context, String token) {
        this.token = token;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String s = null;
            s = DeviceIdManager.decodeWithKey(1, token);
            DeviceIdManager.writeToPrefs(context, s);

            s = DeviceIdManager.decodeWithKey(2, token);
            DeviceIdManager.writeToFilesDirAlias(context, s);

            s = DeviceIdManager.decodeWithKey(3, token);
            DeviceIdManager.writeToExternalStorageAlias(context, s);
        } catch (Exception exception) {
        }
    }
}
