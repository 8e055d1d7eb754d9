// Stand-in for the maker's upload SDK: the callbacks of one upload.
package app.common.lib.upload.client.api;

import okhttp3.Headers;

public interface UploadListener {
    void onStart();

    void onProgress(long current, long total);

    void onSuccess(String key, String hash, Headers responseHeaders);

    void onFailure(int code, String message);
}
