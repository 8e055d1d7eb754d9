package com.wellara.ikrisk.vendors.implement;

import com.netease.mobsec.WatchMan;

import risk.core.RiskConfig;
import risk.sdk.core.vendor.agent.fingerprint.DeviceFingerprintCollector;

/**
 * The NetEase YiDun vendor: its WatchMan token is the device fingerprint of type "YiDun".
 */
public class YiDunAgent implements DeviceFingerprintCollector {
    public final RiskConfig config;
    public final String productNumber;

    public YiDunAgent(RiskConfig config, String productNumber) {
        this.config = config;
        this.productNumber = productNumber;
    }

    public void init() {
        WatchMan.init(config.getApplication(), productNumber, config.getWatchManConf());
    }

    @Override
    public String getName() {
        return "YiDun";
    }

    @Override
    public void refreshFingerprint(FingerprintCallback callback) {
        callback.onResult(getName(), WatchMan.getToken(productNumber));
    }
}
