/*
 * Measures device data rates by sampling the cumulative TrafficStats byte counters and splitting
 * them into mobile and other (total minus mobile) traffic. sample stores the latest counters and
 * per-interval speeds in TrafficState. getSpeed copies those speeds into a SpeedInfo as ints in
 * KB/s.
 */
package net.dalvebex;

import android.net.TrafficStats;

/**
 * 流量/网速统计监测器
 *
 */
public class TrafficMonitor {
    /**
     * Once any counter returns -1, this stays true for the object's life, and sample returns 0
     * without changing the speeds.
     */
    public boolean unsupported = false;
    public TrafficState state = new TrafficState();

    public TrafficMonitor() {
        state.lastTime = 0;
        state.lastMobileTx = 0;
        state.lastMobileRx = 0;
        state.lastOtherTx = 0;
        state.lastOtherRx = 0;
        state.mobileTxSpeed = 0;
        state.mobileRxSpeed = 0;
        state.otherTxSpeed = 0;
        state.otherRxSpeed = 0;
    }

    /**
     * 采样一次流量数据，内部会缓存上一次的统计数据
     *
     * @return -1 采样间隔不足 0.86 秒或超过 3.2 秒，否则 0
     */
    public int sample() {
        if (unsupported) {
            return 0;
        }

        long nowTime = System.currentTimeMillis();
        // On the first call lastTime is 0, so delay is the whole epoch time: speeds are zeroed,
        // the baseline is stored and -1 is returned.
        long delay = nowTime - state.lastTime;

        /// 至少 >= 0.86 秒 再取数据一次
        if (delay < 860) {
            return -1;
        }

        boolean error = false;
        long currMobileTx = 0;
        long currMobileRx = 0;
        long currTotalTx = 0;
        long currTotalRx = 0;

        currTotalTx = TrafficStats.getTotalTxBytes();
        currTotalRx = TrafficStats.getTotalRxBytes();
        currMobileTx = TrafficStats.getMobileTxBytes();
        currMobileRx = TrafficStats.getMobileRxBytes();

        /// 任一统计不可用时，设备不支持流量统计
        if (currTotalTx == -1 || currTotalRx == -1 || currMobileTx == -1 || currMobileRx == -1) {
            error = true;
        }

        if (true == error) {
            unsupported = true;
            return 0;
        }

        long currOtherTx = currTotalTx - currMobileTx;
        long currOtherRx = currTotalRx - currMobileRx;

        /// 间隔 >= 3.2 秒时速度记为 0，单位 KB/s
        if (delay < 3200) {
            state.mobileTxSpeed = (currMobileTx - state.lastMobileTx) * 1000L / delay / 1024L;
            state.mobileRxSpeed = (currMobileRx - state.lastMobileRx) * 1000L / delay / 1024L;
            state.otherTxSpeed = (currOtherTx - state.lastOtherTx) * 1000L / delay / 1024L;
            state.otherRxSpeed = (currOtherRx - state.lastOtherRx) * 1000L / delay / 1024L;
        } else {
            state.mobileTxSpeed = 0;
            state.mobileRxSpeed = 0;
            state.otherTxSpeed = 0;
            state.otherRxSpeed = 0;
        }

        state.lastTime = nowTime;
        state.lastMobileTx = currMobileTx;
        state.lastMobileRx = currMobileRx;
        state.lastOtherTx = currOtherTx;
        state.lastOtherRx = currOtherRx;

        // A delay of exactly 3200 ms zeroes the speeds yet returns 0; only a longer gap returns
        // -1.
        if (delay > 3200) {
            return -1;
        }

        return 0;
    }

    /**
     * 获取速度
     *
     * @return 速度
     */
    public SpeedInfo getSpeed() {
        SpeedInfo speed = new SpeedInfo();

        speed.otherTxSpeed = (int) state.otherTxSpeed;
        speed.otherRxSpeed = (int) state.otherRxSpeed;
        speed.mobileTxSpeed = (int) state.mobileTxSpeed;
        speed.mobileRxSpeed = (int) state.mobileRxSpeed;

        return speed;
    }

    public class TrafficState {
        public long lastTime;
        public long lastMobileTx;
        public long lastMobileRx;
        public long lastOtherTx;
        public long lastOtherRx;

        public long mobileTxSpeed;
        public long mobileRxSpeed;
        public long otherTxSpeed;
        public long otherRxSpeed;
    }

    /**
     * 速度类
     *
     */
    public class SpeedInfo {
        public int otherTxSpeed;
        public int otherRxSpeed;

        public int mobileTxSpeed;
        public int mobileRxSpeed;
    }
}
