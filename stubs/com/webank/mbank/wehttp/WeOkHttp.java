// Stand-in for WeBank's HTTP client (closed SDK): a thin OkHttp wrapper that really sends the requests.
package com.webank.mbank.wehttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WeOkHttp {
    OkHttpClient client = new OkHttpClient();
    WeLog.Level level = WeLog.Level.NONE;

    public Config config() {
        return new Config();
    }

    /** A POST to url; give it a body with {@link WeReq#bodyJson} and run it with {@link WeReq#execute}. */
    public WeReq post(String url) {
        return new WeReq(this, url);
    }

    public class Config {
        /** connect, read and write timeouts in seconds */
        public Config timeout(long connect, long read, long write) {
            client = client.newBuilder().connectTimeout(connect, TimeUnit.SECONDS)
                    .readTimeout(read, TimeUnit.SECONDS).writeTimeout(write, TimeUnit.SECONDS).build();
            return this;
        }

        public Config log(WeLog.Level l) {
            level = l;
            return this;
        }
    }
}
