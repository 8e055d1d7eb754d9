// Stand-in for the maker's upload SDK: what UploadManager needs to know about the uploader.
package app.common.lib.upload.client.api;

public interface UploadConfig {
    String getBizName();

    String getTokenUrl();

    String getUid();
}
