// Stand-in for the maker's long-connection message layer: a message to send.
package app.conn.request;

import org.json.JSONObject;

public class RequestBuilder {
    public final String channel;
    public final JSONObject body;
    public boolean ackRequired;
    public int timeout;
    public int retry;
    public int priority;
    public ResponseCallback callback;

    public RequestBuilder(String channel, JSONObject body) {
        this.channel = channel;
        this.body = body;
    }

    public static Builder create(String channel, JSONObject body) {
        return new Builder(new RequestBuilder(channel, body));
    }

    public static class Builder {
        public final RequestBuilder request;

        public Builder(RequestBuilder request) {
            this.request = request;
        }

        public Builder setAckRequired(boolean ackRequired) {
            request.ackRequired = ackRequired;
            return this;
        }

        public Builder setTimeout(int timeout) {
            request.timeout = timeout;
            return this;
        }

        public Builder setRetry(int retry) {
            request.retry = retry;
            return this;
        }

        public Builder setPriority(int priority) {
            request.priority = priority;
            return this;
        }

        public Builder setCallback(ResponseCallback callback) {
            request.callback = callback;
            return this;
        }

        public RequestBuilder build() {
            return request;
        }
    }
}
