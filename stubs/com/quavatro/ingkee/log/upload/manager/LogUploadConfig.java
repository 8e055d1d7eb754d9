// Stand-in for the maker's log-upload SDK: the upload server's addresses.
package com.quavatro.ingkee.log.upload.manager;

import e.j.b.l.a.logupload.LogUploadConfigDefaults;

public interface LogUploadConfig {
    String getUploadUrl();

    default String getResultUpdateUrl() {
        return LogUploadConfigDefaults.$default$getResultUpdateUrl(this);
    }

    default String getStatusQueryUrl() {
        return LogUploadConfigDefaults.$default$getStatusQueryUrl(this);
    }
}
