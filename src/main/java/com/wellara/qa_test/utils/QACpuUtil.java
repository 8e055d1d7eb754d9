/*
 * Measures this process's CPU use as a percentage and keeps the last good value. getCPU picks its
 * source by mAboveAndroidO, which init sets from API 26: before init, or on older releases, it
 * diffs the /proc/stat total against this process's stat times between calls; otherwise it reads
 * one run of top. A negative result leaves cpu at its previous value.
 */
package com.wellara.qa_test.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class QACpuUtil {
    public static QACpuUtil instance;
    public static String tag = "qa_tool__";

    /**
     * Double-checked lazy singleton, so all callers share the open files and the previous samples.
     */
    public static QACpuUtil getInstance() {
        if (instance == null) {
            synchronized (QACpuUtil.class) {
                if (instance == null) {
                    instance = new QACpuUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Both files are opened on the first getCPUData call and rewound with seek on later calls.
     */
    public RandomAccessFile mProcStatFile;
    public RandomAccessFile mAppStatFile;
    /**
     * Previous totals; null until the first sample, which only stores them.
     */
    public Long mLastCpuTime;
    public Long mLastAppCpuTime;
    public float mLastCpuRate;
    public boolean mAboveAndroidO;

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAboveAndroidO = true;
        }
    }

    /**
     * 低于Android8.0时使用，返回值范围【0-100】
     */
    private float getCPUData() {
        float rate = 0;
        try {
            if (mProcStatFile == null || mAppStatFile == null) {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r");
                mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                mProcStatFile.seek(0L);
                mAppStatFile.seek(0L);
            }
            String procStatString = mProcStatFile.readLine();
            String appStatString = mAppStatFile.readLine();

            // The first /proc/stat line starts with "cpu" and two spaces, so split(" ") leaves an
            // empty element at 1 and the counters start at index 2; indices 2 to 8 are summed.
            String procStats[] = procStatString.split(" ");
            String appStats[] = appStatString.split(" ");

            long cpuTime;
            cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3])
                    + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5])
                    + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7])
                    + Long.parseLong(procStats[8]);
            // Indices 13 and 14 of the process stat line are its user and system times, in the
            // same ticks as /proc/stat.
            long appTime = Long.parseLong(appStats[13]) + Long.parseLong(appStats[14]);

            // The first call has no previous sample, so it stores the baseline and returns 0.
            if (mLastCpuTime == null && mLastAppCpuTime == null) {
                mLastCpuTime = cpuTime;
                mLastAppCpuTime = appTime;
                return 0;
            }
            // Share of all CPU time used by this process between calls, e.g. 50 app ticks out of
            // 1000 total gives 5.0.
            rate = (float) (appTime - mLastAppCpuTime) / (cpuTime - mLastCpuTime) * 100;
            mLastCpuTime = cpuTime;
            mLastAppCpuTime = appTime;
        } catch (Exception e) {
            // Any failure is printed and the rate is returned still at 0.
            e.printStackTrace();
        }

        return rate;
    }

    /**
     * Returns the column of the first whitespace-separated token containing "CPU", e.g. "PID USER
     * %CPU" gives 2, or -1 if there is none.
     */
    private int getCPUIndex(String line) {
        if (line.contains("CPU")) {
            String[] titles = line.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs top once, finds the header row, then the row whose first column equals pid, and divides its value
     * by the core count; for example, 200% on 8 cores gives 25. Returns -1 when no such row is
     * found or on IOException.
     */
    public float getCpuDataForO(String pid) {
        Process process = null;
        BufferedReader bufferedReader = null;
        String line;
        int cpuIndex = -1;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (!TextUtils.isEmpty(line)) {
                    int tempIndex = getCPUIndex(line);
                    if(tempIndex != -1){
                        // Each header line resets the column, so rows are read against the latest
                        // header.
                        cpuIndex = tempIndex;
                    } else if (cpuIndex != -1 && line.split("\\s+")[0].equals(pid)){
                        String[] cpuInfo = line.split("\\s+");
                        if(cpuInfo.length >cpuIndex) {
                            String cpu = cpuInfo[cpuIndex];
                            if(cpu.endsWith("%")){
                                cpu = cpu.substring(0,cpu.lastIndexOf("%"));
                            }
                            return Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (process != null){
                process.destroy();
            }
        }
        return -1;
    }
    public String getCPU(String pid) {
        if (mAboveAndroidO) {
            mLastCpuRate = getCpuDataForO(pid);
        } else {
            mLastCpuRate = getCPUData();
        }
        // getCpuDataForO returns -1 when no row is found, so cpu keeps its last value; e.g. 7.5 is
        // returned as "7.50".
        if (mLastCpuRate >= 0) {
            cpu = mLastCpuRate;
        }
        return String.format("%.2f", cpu);
    }

    /**
     * Last reported value, 0 before any valid sample.
     */
    public float cpu = 0;

}
