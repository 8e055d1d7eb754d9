// Stand-in for the carrier one-key login SDK's server callback (vendor code, not available).
package app.auth.core.net;

public interface ApiCallback {
    void onSuccess(Object data);
    void onFailure(String message);
}
