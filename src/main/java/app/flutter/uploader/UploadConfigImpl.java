/*
 * Upload configuration that keeps the business name and token URL given at construction. It reads
 * the uid from AtomManager.p().c().k() anew on each getUid call.
 */
package app.flutter.uploader;

import android.content.Context;

import com.quavatro.ingkee.atom.AtomManager;

import app.common.lib.upload.client.api.UploadConfig;

public class UploadConfigImpl implements UploadConfig {
    public final String bizName;
    public final String tokenUrl;

    public UploadConfigImpl (Context context, String bizName, String tokenUrl) {
        this.bizName = bizName;
        this.tokenUrl = tokenUrl;
    }

    @Override
    public String getBizName() {
        return bizName;
    }

    @Override
    public String getTokenUrl() {
        return tokenUrl;
    }

    @Override
    public String getUid() {
        return AtomManager.p().c().k();
    }
}
