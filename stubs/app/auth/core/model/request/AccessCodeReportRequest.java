// Stand-in for the carrier one-key login SDK's failure report body (vendor code, not available).
package app.auth.core.model.request;

public class AccessCodeReportRequest {
    public String deviceId, appKey, reason, url;

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setReason(String reason) { this.reason = reason; }
    public void setUrl(String url) { this.url = url; }
}
