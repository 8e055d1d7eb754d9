// Stand-in for the in-house media SDK's AuditUtils (reports a moderation notice to the audit server): logs it.
package com.quavatro.meelivevideo;

public class AuditUtils {
    public static AuditUtils instance;
    public String lastRequest;

    public static synchronized AuditUtils getInstance() {
        if (instance == null) {
            instance = new AuditUtils();
        }
        return instance;
    }

    public void outerNotifyRequest(String liveId, String appName, String uid, int type, String reqId) {
        lastRequest = liveId + "|" + appName + "|" + uid + "|" + type + "|" + reqId;
        Log.i("AuditUtils", lastRequest);
    }
}
