/*
 * Tracks bytes sent and received by one uid through TrafficStats, reporting KB totals since the
 * first call and KB/s over the last interval in one shared array.
 */
package com.wellara.qa_test.utils;

import android.net.TrafficStats;

public class QAFlowUtil {
    public static QAFlowUtil instance;

    public static String tag = "qa_tool__";
    public static QAFlowUtil getInstance() {
        if (instance == null) {
            synchronized (QAFlowUtil.class) {
                if (instance == null) {
                    instance = new QAFlowUtil();
                }
            }
        }
        return instance;
    }

    public long flowUp = 0, flowDown =0;
    public long lastFlowUpload = 0;
    public long lastFlowDownload = 0;
    public long lastTime = 0;
    /**
     * Reused and returned by every getFlow call: [0] and [1] are KB sent and received since the
     * first call, [2] and [3] are KB/s up and down.
     */
    public double[] flowInfo = {0.0,0.0,0.0,0.0};
    private long[] getFlowByAPI(int uid) {
        long[] flow = new long[2];
        flow[0] = TrafficStats.getUidTxBytes(uid);
        flow[1] = TrafficStats.getUidRxBytes(uid);

        return flow;
    }
    public double[] getFlow(int uid) {
        long time = System.currentTimeMillis();
        long[] flow = getFlowByAPI(uid); // 总字节
        // The first call only records the baseline and returns zeros; later, e.g. 2048 more bytes
        // sent over 1000 ms adds 2.0 to [0] and sets [2] to 2.0.
        if (lastTime != 0) {
            flowInfo[0] += (flow[0] - lastFlowUpload) * 1.0 / 1024;
            flowInfo[1] += (flow[1] - lastFlowDownload) * 1.0 /1024;
            flowInfo[2] = (flow[0] - lastFlowUpload) * 1000.0 / 1024 / (time - lastTime); // KB/s
            flowInfo[3] = (flow[1] - lastFlowDownload) * 1000.0 / 1024 / (time - lastTime); // KB/s
        }
        lastTime = time;
        lastFlowUpload = flow[0];
        lastFlowDownload = flow[1];
        return flowInfo;
    }


}
