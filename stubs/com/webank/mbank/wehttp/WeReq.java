// Stand-in for WeBank's HTTP request (closed SDK): posts a JSON body with OkHttp and answers on the main thread.
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {
    public interface WeCallback<T> {
        void onStart(WeReq req);
        void onSuccess(WeReq req, T t);
        void onFailed(WeReq req, int httpCode, int code, String msg, IOException e);
        void onFinish();
    }

    final WeOkHttp http;
    final String url;
    String json = "{}";

    WeReq(WeOkHttp http, String url) {
        this.http = http;
        this.url = url;
    }

    public WeReq bodyJson(Object body) {
        json = new Gson().toJson(body);
        return this;
    }

    public <T> void execute(final Class<T> type, final WeCallback<T> cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        cb.onStart(this);
        if (http.level == WeLog.Level.BODY) Log.i("WeOkHttp", "POST " + url + " " + json);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).build();
        http.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> { cb.onFailed(WeReq.this, 0, -1, String.valueOf(e), e); cb.onFinish(); });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (http.level == WeLog.Level.BODY) Log.i("WeOkHttp", status + " " + body);
                main.post(() -> {
                    if (status != 200) {
                        cb.onFailed(WeReq.this, status, -1, "http " + status, null);
                    } else {
                        T t;
                        try {
                            t = new Gson().fromJson(body, type);
                        } catch (RuntimeException e) {
                            cb.onFailed(WeReq.this, status, -2, "bad json: " + e.getMessage(), null);
                            cb.onFinish();
                            return;
                        }
                        cb.onSuccess(WeReq.this, t);
                    }
                    cb.onFinish();
                });
            }
        });
    }
}
