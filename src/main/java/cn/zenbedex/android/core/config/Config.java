package cn.zenbedex.android.core.config;

import cn.zenbedex.android.shell.settings.Constants;

public class Config {

    public static int timeout = 3 * 1000;

    public static String envType = Constants.DEFAULT_ENV_TYPE;

    public static String doubleUrl = Constants.DEFAULT_DOUBLE_URL;

    public static String proxyUrl = Constants.DEFAULT_PROXY_URL;

    public static String customUrl = Constants.DEFAULT_CUSTOM_URL;

    public static String partnerCode = Constants.DEFAULT_PARTNER_CODE;

    public static boolean logEnabled = false;

    public static boolean collectEnabled = false;

    public static boolean debugMode = false;

    public static int maxCount = Integer.MAX_VALUE;

    public static String domain = Constants.DEFAULT_DOMAIN;

    public static String appName = Constants.DEFAULT_APPNAME;

    public static boolean sandbox = false;

    public static boolean uploadEnabled = true;

    public static boolean reportEnabled = true;

    public static boolean testMode = false;

    public static boolean retryEnabled = true;

    public static boolean asyncEnabled = true;

    public static String sessionId = null;
}
