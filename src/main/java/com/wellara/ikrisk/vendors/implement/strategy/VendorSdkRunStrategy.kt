/*
 * Runs the vendor SDK load strategy and, whenever its callback delivers an agent that collects
 * device fingerprints, passes that agent and its refresh interval to the fingerprint collection
 * strategy. That strategy then does a first collection and any periodic refreshes.
 */
package com.wellara.ikrisk.vendors.implement.strategy

import com.wellara.ikrisk.vendors.implement.strategy.collect.DeviceFingerprintsCollectStrategy
import com.wellara.ikrisk.vendors.implement.strategy.load.VendorSdkLoadStrategy
import risk.sdk.core.vendor.agent.fingerprint.DeviceFingerprintCollector

class VendorSdkRunStrategy(
    private val loadStrategy: VendorSdkLoadStrategy,
    private val deviceFingerprintsCollectStrategy: DeviceFingerprintsCollectStrategy
) {

    fun execute() {
        // The middle callback argument is ignored, and agents of any other type get no follow-up
        // here.
        loadStrategy.load { agent, _, refreshInterval ->
            // 按agent 区分后需执行的某些操作，走他们自身的strategy
            if (agent is DeviceFingerprintCollector) {
                // 对设备指纹来说，需要去首次采集，并且后续周期性刷新
                deviceFingerprintsCollectStrategy.collectFingerprint(
                    agent,
                    refreshInterval
                )
            }
        }
    }

}
