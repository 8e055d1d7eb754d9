// Stand-in for the maker's upload SDK: the callbacks of one upload made through upload(type, path, callback).
package app.common.lib.upload.client.api;

public interface UploadCallback {
    void onStart();

    void onProgress(long current, long total);

    void onSuccess(String key, String hash);

    void onFailure(int code, String message);
}
