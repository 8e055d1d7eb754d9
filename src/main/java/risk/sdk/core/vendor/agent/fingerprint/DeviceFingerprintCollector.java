package risk.sdk.core.vendor.agent.fingerprint;

/**
 * A vendor agent that can produce a device fingerprint of its own type.
 */
public interface DeviceFingerprintCollector {
    String getName();

    /**
     * Collects a fresh fingerprint and hands it to the callback; content is null when collection failed.
     */
    void refreshFingerprint(FingerprintCallback callback);

    interface FingerprintCallback {
        void onResult(String type, String content);
    }
}
