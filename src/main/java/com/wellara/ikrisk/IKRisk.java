package com.wellara.ikrisk;

import android.app.Application;

import com.netease.mobsec.WatchManConf;
import com.wellara.ikrisk.vendors.implement.strategy.VendorSdkRunStrategy;
import com.wellara.ikrisk.vendors.implement.strategy.collect.DeviceFingerprintsCollectStrategy;
import com.wellara.ikrisk.vendors.implement.strategy.load.VendorSdkLoadStrategy;

import risk.core.RiskConfig;
import risk.core.RiskConfigDefaults;
import risk.log.RiskLog;
import risk.sdk.core.vendor.agent.fingerprint.DeviceFingerprintCollector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * The risk module: loads the vendor SDKs the config allows and keeps the device fingerprints they
 * collect, by type.
 */
public class IKRisk {
    public static final IKRisk instance = new IKRisk();

    public volatile RiskConfig config;
    public final Map<String, String> fingerprints = new ConcurrentHashMap<>();
    public final List<DeviceFingerprintCollector> collectors = new CopyOnWriteArrayList<>();

    public static IKRisk getInstance() {
        return instance;
    }

    public RiskConfig getConfig() {
        return config;
    }

    /**
     * Init with the given config; vendors load on the config's executor. A second init is ignored.
     */
    public synchronized void a(RiskConfig riskConfig) {
        if (config != null) {
            RiskLog.warn("IKRisk already initialised");
            return;
        }
        config = riskConfig;
        VendorSdkLoadStrategy load = new VendorSdkLoadStrategy(riskConfig) {
            @Override
            public void load(LoadCallback callback) {
                super.load((agent, vendorConfig, interval) -> {
                    if (agent instanceof DeviceFingerprintCollector) {
                        collectors.add((DeviceFingerprintCollector) agent);
                    }
                    callback.onLoaded(agent, vendorConfig, interval);
                });
            }
        };
        DeviceFingerprintsCollectStrategy collect = new DeviceFingerprintsCollectStrategy(
                (type, content) -> {
                    fingerprints.put(type, content);
                    return Unit.INSTANCE;
                },
                (type, content) -> {
                    fingerprints.put(type, content);
                    return Unit.INSTANCE;
                });
        riskConfig.getExecutor().execute(() -> new VendorSdkRunStrategy(load, collect).execute());
    }

    /**
     * Init with every setting from RiskConfigDefaults.
     */
    public void c() {
        a(new RiskConfig() {
            @Override
            public boolean isEnabled() {
                return RiskConfigDefaults.isEnabled(this);
            }

            @Override
            public Application getApplication() {
                return RiskConfigDefaults.getApplication(this);
            }

            @Override
            public ScheduledExecutorService getExecutor() {
                return RiskConfigDefaults.getExecutor(this);
            }

            @Override
            public WatchManConf getWatchManConf() {
                return RiskConfigDefaults.getWatchManConf(this);
            }

            @Override
            public String getTokenUrl() {
                return RiskConfigDefaults.getTokenUrl(this);
            }
        });
    }

    /**
     * The fingerprints collected so far, as a JSON object of type to content.
     */
    public Object b() {
        return new JSONObject(fingerprints);
    }

    /**
     * A risk event: every vendor collects a fresh fingerprint, so the server sees the device as it
     * is at that moment.
     */
    public void b(String eventName) {
        RiskLog.info("risk event " + eventName);
        for (DeviceFingerprintCollector collector : collectors) {
            collector.refreshFingerprint((type, content) -> {
                if (content != null) {
                    fingerprints.put(type, content);
                }
            });
        }
    }
}
