// Stand-in for the in-house media SDK's AdaptConfigMgr (per-device codec settings from a config service):
// no service here, so software coding and no device extras.
package com.quavatro.meelivevideo.device_adapt;

import android.content.Context;

public class AdaptConfigMgr {
    public static AdaptConfigMgr instance;
    public Context context;
    public boolean dspMode;

    public static synchronized AdaptConfigMgr getInstance() {
        if (instance == null) {
            instance = new AdaptConfigMgr();
        }
        return instance;
    }

    public AdaptConfigMgr setContext(Context ctx) {
        context = ctx;
        return this;
    }

    public void initCache(AdaptReqCallback callback) {
        if (callback != null) {
            callback.onAdaptReqFailure(0, "no device-adapt service");
        }
    }

    public void initCache(AdaptReqCallback callback, Context ctx) {
        setContext(ctx).initCache(callback);
    }

    public int getDecodeMode() { return 0; }
    public int getHevcDecodeMode() { return 0; }
    public int getAgcMode() { return 0; }
    public int getHwHevcEnc() { return 0; }
    public boolean SupportHardcode() { return false; }
    public boolean SupportBeauty() { return true; }
    public boolean isSupportPreprocess(int type) { return false; }
    public void enableDspMode(boolean enable) { dspMode = enable; }
    public String getWhiteListString() { return ""; }
    public int getDeviceUseJavaRecord() { return 0; }
}
