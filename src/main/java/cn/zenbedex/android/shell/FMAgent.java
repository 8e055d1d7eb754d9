package cn.zenbedex.android.shell;

import android.content.Context;

import cn.zenbedex.android.core.DeviceInfoCollector;
import cn.zenbedex.android.shell.inter.FMCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK front door: keeps the options, the callback and the status, and runs one collection on a worker thread.
 */
public class FMAgent {
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_PRODUCTION = "production";

    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_COLLECTING = 1;
    public static final int STATUS_PROFILING = 2;
    public static final int STATUS_SUCCESSFUL = 3;
    public static final int STATUS_FAILED = 4;

    public static volatile int mStatus = STATUS_UNINIT;
    public static FMCallback mfmCallBack;
    public static long mStartInitTime;
    public static Map<String, Object> mOptions = new HashMap<>();

    /** Options are named after the collector's parameters (partnerCode, customUrl, ...); "callback" is an FMCallback. */
    public static synchronized void initWithOptions(final Context context, final String env, Map<String, Object> options) {
        final Map<String, Object> o = options == null ? new HashMap<String, Object>() : options;
        mOptions = o;
        mStartInitTime = System.currentTimeMillis();
        if (o.get("callback") instanceof FMCallback) {
            mfmCallBack = (FMCallback) o.get("callback");
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new DeviceInfoCollector().collect(appContext, env, str(o, "partnerCode"), bool(o, "isLog", false),
                        str(o, "customUrl"), str(o, "doubleUrl"), str(o, "proxyUrl"), bool(o, "fc", false),
                        bool(o, "isDebug", false), null, str(o, "domain"),
                        o.get("maxCount") instanceof Integer ? (Integer) o.get("maxCount") : Integer.MAX_VALUE,
                        str(o, "extraData"), str(o, "appName"), ENV_SANDBOX.equals(env), bool(o, "needUpload", true),
                        bool(o, "enableReport", true), bool(o, "test_report", false), str(o, "theSessionId"),
                        bool(o, "enableretry", true), bool(o, "enable_async", true));
            }
        });
        thread.start();
    }

    private static String str(Map<String, Object> o, String key) {
        Object v = o.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static boolean bool(Map<String, Object> o, String key, boolean def) {
        Object v = o.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }
}
