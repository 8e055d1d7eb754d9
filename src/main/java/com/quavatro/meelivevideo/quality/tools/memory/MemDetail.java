/*
 * Reads this process's PSS memory and the device's RAM figures through ActivityManager and turns
 * them into a percentage string. getAppPssInfo keeps its result in the shared static pssInfo and
 * timeStamp, querying again at most once per 30 seconds and updating the same object in place.
 * getPssPersent combines that PSS with getRamMemoryInfo, which gets total RAM from getRamTotalMem.
 * All of them use the Application context from SDKToolkit.
 */
package com.quavatro.meelivevideo.quality.tools.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * app 内存检测
 */
public class MemDetail {
    public static final String tag = "MemDetail";
    public static volatile long timeStamp;//上一次的缓存时间
    /**
     * Cache lifetime in milliseconds: 30 * 1000 = 30000.
     */
    public static final long THRESDHOLD = 30 * 1000;
    public static PssInfo pssInfo = new PssInfo();

    /**
     * 返回总的PSS内存. 内部有缓存，30秒有效
     */
    public static PssInfo getAppPssInfo() {
        long cur = System.currentTimeMillis();
        // timeStamp starts at 0, so the first call always queries. Within the window, callers get
        // pssInfo as it stands, even if the last query failed.
        if (cur - timeStamp < THRESDHOLD) {
            return pssInfo;
        }
        // The stamp is set before the query, so a query that fails also blocks new queries for 30
        // seconds.
        timeStamp = cur;
        int pid = android.os.Process.myPid();
        Context context = SDKToolkit.getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Asks only about this pid, so only the first entry is read.
        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{pid});
        if (memInfos != null && memInfos.length >= 1) {
            Debug.MemoryInfo memInfo = memInfos[0];
            if (memInfo != null && memInfos.length >= 1) {
                // Debug.MemoryInfo reports PSS in kilobytes.
                pssInfo.totalPss = memInfo.getTotalPss();
                //PSS 的各分项
                pssInfo.dalvikPss = memInfo.dalvikPss;// Dalvik 堆的 PSS
                pssInfo.nativePss = memInfo.nativePss;// Native 堆的 PSS
                pssInfo.otherPss = memInfo.otherPss;// 其他部分的 PSS
                String s = "get mem dalvik:" +
                        pssInfo.dalvikPss + "native :" + pssInfo.nativePss + " app:" + pssInfo.totalPss;
                return pssInfo;
            }
        }
        return null;
    }

    /**
     * 返回总的pss占比情况
     */
    public static String getPssPersent() {
        PssInfo pssInfo = getAppPssInfo();
        RamMemoryInfo memoryInfo = getRamMemoryInfo(SDKToolkit.getApplicationContext());
        if (pssInfo != null && pssInfo.totalPss > 0 && memoryInfo.totalMem > 0) {
            // totalPss is in kB and is multiplied by 1024 to compare it with totalMem in bytes.
            // For example, 204800 kB × 1024 = 209715200; divided by 4294967296 that gives 0.0488,
            // which becomes 4 after ×100 and truncation.
            double fpersent = ((float) (pssInfo.totalPss * 1024) / memoryInfo.totalMem);
            int persent = (int) (fpersent * 100);
            String s = "appMem:= " + pssInfo.totalPss + "totalMem"
                    + memoryInfo.totalMem + " fpersent:" + fpersent + " persent:" + persent;
            return "" + persent;
        }
        // "0" is returned when PSS or total RAM is not available.
        return "0";
    }

    /**
     * 获取RAM信息
     */
    public static RamMemoryInfo getRamMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        //更新内存信息到memInfo上
        activityManager.getMemoryInfo(memInfo);
        RamMemoryInfo ramMemoryInfo = new RamMemoryInfo();
        ramMemoryInfo.availMem = memInfo.availMem;
        ramMemoryInfo.isLowMemory = memInfo.lowMemory;
        ramMemoryInfo.lowMemThreshold = memInfo.threshold;
        // Total RAM comes from a separate query and is -1 when it cannot be read.
        ramMemoryInfo.totalMem = getRamTotalMem(context);
        return ramMemoryInfo;
    }

    /**
     * 获得RAM总容量
     */
    public static long getRamTotalMem(Context context) {
        if (context == null) {
            return  -1;
        }
        // MemoryInfo.totalMem exists only from API 16 (Jelly Bean), so older versions return -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return  -1;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        }
        return -1;
    }
}
