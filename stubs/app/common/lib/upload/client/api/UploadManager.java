// Stand-in for the maker's upload SDK (UploadManager): posts the file to the configured URL with OkHttp, reporting progress.
package app.common.lib.upload.client.api;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private final OkHttpClient client = new OkHttpClient();
    private volatile UploadConfig config;

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void init(UploadConfig config) {
        this.config = config;
    }

    /**
     * Blocking: a multipart POST of the file to the token URL (biz, uid, type and opt as query);
     * the answer's JSON "key" and "hash" go to onSuccess.
     */
    public void upload(String type, String filePath, String opt, UploadListener listener) {
        UploadConfig cfg = config;
        if (cfg == null || cfg.getTokenUrl() == null || HttpUrl.parse(cfg.getTokenUrl()) == null) {
            listener.onFailure(-1, "uploader not initialised");
            return;
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            listener.onFailure(-2, "file not found: " + filePath);
            return;
        }
        HttpUrl.Builder url = HttpUrl.parse(cfg.getTokenUrl()).newBuilder()
                .addQueryParameter("biz", cfg.getBizName())
                .addQueryParameter("uid", cfg.getUid())
                .addQueryParameter("type", type);
        if (opt != null) {
            url.addQueryParameter("opt", opt);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), new ProgressBody(file, listener)).build();
        listener.onStart();
        try (Response response = client.newCall(new Request.Builder().url(url.build()).post(body).build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                listener.onFailure(response.code(), text);
                return;
            }
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            listener.onSuccess(json.optString("key", file.getName()), json.optString("hash", null), response.headers());
        } catch (Exception e) {
            listener.onFailure(-3, String.valueOf(e.getMessage()));
        }
    }

    /** The same upload with no opt, answering through the shorter UploadCallback. */
    public void upload(String type, String filePath, UploadCallback callback) {
        upload(type, filePath, null, new UploadListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }

            @Override
            public void onSuccess(String key, String hash, okhttp3.Headers responseHeaders) {
                callback.onSuccess(key, hash);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    private static class ProgressBody extends RequestBody {
        private final File file;
        private final UploadListener listener;

        ProgressBody(File file, UploadListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long done = 0;
            try (Source source = Okio.source(file)) {
                long n;
                while ((n = source.read(sink.buffer(), 8192)) != -1) {
                    sink.flush();
                    done += n;
                    listener.onProgress(done, total);
                }
            }
        }
    }
}
