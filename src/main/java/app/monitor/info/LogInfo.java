/*
 * Collects device, process, timing, CPU and stack details for one report in public fields. build
 * renders them as key = value lines ending in CRLF into four buffers, and toString joins them in
 * the order main, time, cpu, stack. Fields must be set before build, and because build appends, a
 * second call repeats every line.
 */
package app.monitor.info;

import android.os.Build;

import app.monitor.LogStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LogInfo {

    public StringBuilder mainBuffer;
    public StringBuilder cpuBuffer;
    public StringBuilder timeBuffer;
    public StringBuilder stackBuffer;


    public String qua;
    public String uid;
    public String imei;
    public String versionName;
    public int versionCode;
    public String network;
    public String model;
    public String apiLevel = "";
    /**
     * If never set, build writes this default out as cpu-core = -1.
     */
    public int cpuCores = -1;
    public String cpuRate;
    public String process;
    public long time;
    public long threadTime;
    public String timeStart;
    public String timeEnd;
    public String freeMemory;
    public String totalMemory;
    public boolean cpuBusy;
    public ArrayList<String> stackLines;

    static {
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        CpuCounter.getCpuCoreCount();
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE;
        // getAppVersion() always throws, so class initialization fails here
        LogStorage.getContext().getAppVersion();
    }

    /**
     * versionName and imei start as empty strings, so build prints them blank; other unset string
     * fields append as the text null.
     */
    public LogInfo() {
        mainBuffer = new StringBuilder();
        cpuBuffer = new StringBuilder();
        timeBuffer = new StringBuilder();
        stackBuffer = new StringBuilder();
        stackLines = new ArrayList<>();
        versionName = "";
        imei = "";

    }

    /**
     * These getters return the buffers' current text, which stays empty until build runs.
     */
    public String getMainText() {
        return mainBuffer.toString();
    }

    public String getCpuText() {
        return cpuBuffer.toString();
    }

    public String getTimeText() {
        return timeBuffer.toString();
    }


    /**
     * Example: with versionCode 12 and uid unset, mainBuffer gains "versionCode = 12\r\n" and "uid
     * = null\r\n". Returning this allows build().toString().
     */
    public LogInfo build() {
        mainBuffer.append("qua").append(" = ").append(qua).append("\r\n");
        mainBuffer.append("versionName").append(" = ").append(versionName).append("\r\n");
        mainBuffer.append("versionCode").append(" = ").append(versionCode).append("\r\n");
        mainBuffer.append("imei").append(" = ").append(imei).append("\r\n");
        mainBuffer.append("uid").append(" = ").append(uid).append("\r\n");
        mainBuffer.append("network").append(" = ").append(network).append("\r\n");
        mainBuffer.append("model").append(" = ").append(model).append("\r\n");
        mainBuffer.append("api-level").append(" = ").append(apiLevel).append("\r\n");
        mainBuffer.append("cpu-core").append(" = ").append(cpuCores).append("\r\n");
        mainBuffer.append("process").append(" = ").append(process).append("\r\n");
        mainBuffer.append("freeMemory").append(" = ").append(freeMemory).append("\r\n");
        mainBuffer.append("totalMemory").append(" = ").append(totalMemory).append("\r\n");
        timeBuffer.append("time").append(" = ").append(time).append("\r\n");
        timeBuffer.append("thread-time").append(" = ").append(threadTime).append("\r\n");
        timeBuffer.append("time-start").append(" = ").append(timeStart).append("\r\n");
        timeBuffer.append("time-end").append(" = ").append(timeEnd).append("\r\n");
        cpuBuffer.append("cpu-busy").append(" = ").append(cpuBusy).append("\r\n");
        cpuBuffer.append("cpu-rate").append(" = ").append(cpuRate).append("\r\n");
        // The stack section appears only when stackLines has entries; lines a and b give "stack =
        // a\r\nb\r\n\r\n", with each line's CRLF plus one closing CRLF.
        if (stackLines != null && !stackLines.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String line : stackLines) {
                sb.append(line);
                sb.append("\r\n");
            }

            stackBuffer.append("stack").append(" = ").append(sb.toString()).append("\r\n");
        }

        return this;
    }

    @Override
    public String toString() {
        // Before build every buffer is empty, so the result is an empty string.
        final StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(mainBuffer);
        sb.append(timeBuffer);
        sb.append(cpuBuffer);
        sb.append(stackBuffer);
        return sb.toString();
    }
}
