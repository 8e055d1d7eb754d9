/*
 * Reads PSS memory figures and returns them in MB as total, native and Dalvik. init must supply a
 * Context first, because the ActivityManager it stores serves the per-pid query on older releases.
 */
package com.wellara.qa_test.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

public class QAMemoryUtil {
    public static QAMemoryUtil instance;

    public static QAMemoryUtil getInstance() {
        if (instance == null) {
            synchronized (QAMemoryUtil.class) {
                if (instance == null) {
                    instance = new QAMemoryUtil();
                }
            }
        }
        return instance;
    }

    public static ActivityManager activityManager;

    public void init(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Delegates to getTotlePSS and returns its three-element array.
     */
    public double[] getMemory(int pid) {
       return getTotlePSS(pid);
    }

    /**
     * 获取当前进程的总PSS、nativePss和dalvikPss
     *
     * @return double[] 依次为总Pss、nativePss、dalvikPss（单位M）
     */
    public double[] getTotlePSS(int pid) {
        double[] data = {0,0,0};
        try {
            Debug.MemoryInfo mMemInfo = null;
            // Above Android P, Debug.getMemoryInfo fills in the calling process's figures and pid
            // is not used; otherwise the ActivityManager query for pid is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                mMemInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(mMemInfo);
            } else {
                Debug.MemoryInfo[] processMemInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                if (processMemInfo != null && processMemInfo.length > 0) {
                    mMemInfo = processMemInfo[0];
                }
            }
            // If mMemInfo stayed null, or activityManager was never set, the exception is caught
            // and zeros are returned.
            int total = mMemInfo.getTotalPss();
            int nativeSize = mMemInfo.nativePss;
            int dalvikSize = mMemInfo.dalvikPss;
            // Values are in KB and converted to MB, e.g. 51200 becomes 50.0; a negative value
            // leaves that entry at 0.
            if (total >= 0) {
                data[0] = total / 1024.0f;
            }
            if (nativeSize >=0) {
                data[1] = nativeSize / 1024.0f;
            }
            if (dalvikSize >=0) {
                data[2] = dalvikSize / 1024.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
