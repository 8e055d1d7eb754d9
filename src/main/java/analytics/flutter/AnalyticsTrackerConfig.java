/*
 * Supplies tracker settings. The upload URL comes from the constructor, and each identifier getter
 * reads a fresh value through AtomManager.p().c() with a different accessor on every call. The
 * remaining settings are fixed values.
 */
package analytics.flutter;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.tracker.TrackerConfig;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class AnalyticsTrackerConfig implements TrackerConfig {

    /**
     * Set once at construction; AnalyticsPlugin passes only a non-empty URL here.
     */
    public final String uploadUrl;

    public AnalyticsTrackerConfig(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public String getCC() {
        // The identifier getters share this pattern and differ only in the accessor called on
        // AtomManager.p().c(), so their values follow whatever that object holds at call time.
        return AtomManager.p().c().b();
    }

    @Override
    public String getCv() {
        return AtomManager.p().c().c();
    }

    @Override
    public String getDevi() {
        return AtomManager.p().c().d();
    }

    @Override
    public String getLc() {
        return AtomManager.p().c().e();
    }

    @Override
    public String getLogId() {
        return AtomManager.p().c().f();
    }

    @Override
    public String getNdid() {
        return AtomManager.p().c().g();
    }

    @Override
    public String getOaid() {
        return AtomManager.p().c().h();
    }

    @Override
    public String getSmid() {
        return AtomManager.p().c().i();
    }

    @Override
    public String getSourceInfo() {
        return AtomManager.p().c().j();
    }

    @Override
    public String getUid() {
        return AtomManager.p().c().k();
    }

    @Override
    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public boolean isDebuggable() {
        // Always reports a non-debuggable setup.
        return false;
    }

    @Override
    public HashMap<String, String> getExtras() {
        // No extra fields are supplied; null goes to the tracker as is.
        return null;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // No custom OkHttpClient is supplied; null goes to the tracker as is.
        return null;
    }

    @Override
    public int getRetryInterval() {
        return 10;
    }
}
