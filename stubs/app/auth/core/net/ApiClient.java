// Stand-in for the carrier one-key login SDK's server client (vendor sign-in service, not available): every call
// answers failure.
package app.auth.core.net;

import app.auth.core.util.OneKeyLog;

public class ApiClient {
    public static void post(String path, Object request, ApiCallback callback) {
        OneKeyLog.log("ApiClient", "post " + path + ": one-key login service is not available");
        callback.onFailure("one-key login service is not available");
    }
}
