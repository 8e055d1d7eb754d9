// Stand-in for the maker's network SDK (IKNetworkManager): sends the request with OkHttp and hands back the body.
package com.wellara.core.network;

import android.app.Application;

import com.google.gson.Gson;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class IKNetworkManager {
    public enum REQ_TYPE {GET, POST}

    public enum BUILD_TYPE {TEXT}

    public interface NetworkCallback<T> {
        void onSuccess(T data);

        void onFailure(int code);
    }

    private static final IKNetworkManager INSTANCE = new IKNetworkManager();
    private final OkHttpClient client = new OkHttpClient();
    public Application application;

    public static IKNetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public <T> void getAsyncHttp(BaseRequest request, BaseResponse<T> response, NetworkCallback<String> callback) {
        send(request, response, callback);
    }

    public <T> void postAsyncHttp(BaseRequest request, BaseResponse<T> response, NetworkCallback<String> callback) {
        send(request, response, callback);
    }

    /**
     * Failure codes: the HTTP status, or -1 when no answer came.
     */
    private <T> void send(BaseRequest request, BaseResponse<T> response, NetworkCallback<String> callback) {
        Request.Builder builder = new Request.Builder().url(request.reqUrl);
        if (request.headers != null) {
            for (Object e : request.headers.entrySet()) {
                Map.Entry<?, ?> h = (Map.Entry<?, ?>) e;
                builder.header(String.valueOf(h.getKey()), String.valueOf(h.getValue()));
            }
        }
        if (request.reqType == REQ_TYPE.POST) {
            String text = request.reqBody == null ? "{}" : new JSONObject(request.reqBody).toString();
            builder.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), text));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1);
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                String body = r.body() == null ? "" : r.body().string();
                r.close();
                response.code = r.code();
                response.body = body;
                if (!r.isSuccessful()) {
                    callback.onFailure(r.code());
                    return;
                }
                if (request.needParse) {
                    try {
                        response.model = new Gson().fromJson(body, response.modelClass);
                    } catch (Exception e) {
                        callback.onFailure(-2);
                        return;
                    }
                }
                callback.onSuccess(body);
            }
        });
    }
}
