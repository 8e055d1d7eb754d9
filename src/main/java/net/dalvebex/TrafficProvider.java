/*
 * Wraps a TrafficMonitor to produce reports. Each getReport call samples once and copies the
 * monitor's speeds, or returns zeros when the monitor field is null.
 */
package net.dalvebex;

/**
 * 流量/速度报告类
 *
 */
public class TrafficProvider {
    public TrafficMonitor monitor = new TrafficMonitor();

    public TrafficReport getReport() {
        TrafficReport speed = new TrafficReport();
        speed.otherRxSpeed = 0;
        speed.otherTxSpeed = 0;
        speed.mobileTxSpeed = 0;
        speed.mobileRxSpeed = 0;

        TrafficMonitor monitor = this.monitor;
        if (null == monitor) {
            return speed;
        }

        /// 采样
        monitor.sample();

        // The result of sample is ignored, so a call within 860 ms of the last accepted sample
        // reports the previous speeds.
        TrafficMonitor.SpeedInfo sample = this.monitor.getSpeed();
        speed.otherRxSpeed = sample.otherRxSpeed;
        speed.otherTxSpeed = sample.otherTxSpeed;
        speed.mobileTxSpeed = sample.mobileTxSpeed;
        speed.mobileRxSpeed = sample.mobileRxSpeed;

        return speed;
    }

    /**
     * 流量报告类
     *
     */
    public class TrafficReport {
        public int otherTxSpeed;
        public int otherRxSpeed;

        public int mobileTxSpeed;
        public int mobileRxSpeed;
    }
}
