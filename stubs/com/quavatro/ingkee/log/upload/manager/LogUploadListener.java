// Stand-in for the maker's log-upload SDK: progress of an upload.
package com.quavatro.ingkee.log.upload.manager;

public interface LogUploadListener {
    void onStart();

    void onFailure(int errorCode, String errorMessage);

    void onProgress(long progress, long total);

    void onSuccess(String uploadedPath);
}
