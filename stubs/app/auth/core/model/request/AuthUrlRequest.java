// Stand-in for the carrier one-key login SDK's auth-url request body (vendor code, not available).
package app.auth.core.model.request;

public class AuthUrlRequest {
    public String requestId, token;

    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setToken(String token) { this.token = token; }
}
