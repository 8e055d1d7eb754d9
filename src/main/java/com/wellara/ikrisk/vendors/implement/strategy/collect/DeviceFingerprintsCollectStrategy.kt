/*
 * Asks a device fingerprint collector for a fingerprint once and reports that first result through
 * the first callback. Then, if the interval is positive, it refreshes the fingerprint on the
 * shared config executor every interval seconds. Each non-null periodic result goes to the second
 * callback. Scheduling starts inside the first refresh's completion callback, so periodic
 * refreshes only begin after the collector reports its first result.
 */
package com.wellara.ikrisk.vendors.implement.strategy.collect

import android.text.TextUtils
import com.wellara.ikrisk.IKRisk
import risk.sdk.core.vendor.agent.fingerprint.DeviceFingerprintCollector
import risk.log.RiskLog
import java.util.concurrent.TimeUnit

class DeviceFingerprintsCollectStrategy(private val onFirstRefreshCallback:
                                        (type: String, content: String) -> Unit,
                                        private val onLatterRefreshCallback:
                                        (type: String, content: String) -> Unit
) {

    fun collectFingerprint(deviceFingerprintCollector: DeviceFingerprintCollector,
                           refreshInterval: Long?) {

        startCollecting(deviceFingerprintCollector, refreshInterval)
    }

    private fun startCollecting(collector: DeviceFingerprintCollector, refreshInterval: Long?){
        RiskLog.info("${collector.name} 开始更新设备指纹")
        collector.refreshFingerprint { type, content ->
            RiskLog.info("$type 完成更新${if (TextUtils.isEmpty(content)){", 内容为空!!"} else {""}}")
            // A null first result is passed on as an empty string, whereas periodic refreshes only
            // log a null result.
            onFirstRefreshCallback.invoke(type, content ?: "")
            // 继续定时更新
            schedulePeriodicRefresh(collector, refreshInterval, onLatterRefreshCallback)
        }
    }

    // 定时调用刷新设备指纹的函数
    private fun schedulePeriodicRefresh(collector: DeviceFingerprintCollector, refreshInterval: Long?,
                                        callback: (type: String, content: String) -> Unit) {
        // A null, zero or negative interval means no scheduling. For example, 300 first fires 300
        // s after scheduling and then every 300 s.
        if (refreshInterval == null || refreshInterval <= 0L) {
            RiskLog.info("未配置正确的刷新周期，因此${collector.name}将不会进行周期性刷新, " +
                    "目前的配置: ${refreshInterval ?: "null"}")
            return
        }
        RiskLog.info("${collector.name}" +
                "开始周期性刷新，间隔${refreshInterval}s")
        // The `!!` throws if IKRisk has no config at this point.
        val riskConfig = IKRisk.getInstance().getConfig()!!
        riskConfig.executor.scheduleAtFixedRate({
            collector.refreshFingerprint { type, content ->
                if (content == null) {
                    RiskLog.info("$type" +
                            "刷新失败，内容为null")
                } else {
                    // 调用刷新成功的回调函数
                    callback(type, content)
                }
            }
        }, refreshInterval, refreshInterval, TimeUnit.SECONDS)
    }

}
