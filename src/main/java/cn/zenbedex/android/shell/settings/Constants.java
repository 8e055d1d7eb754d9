package cn.zenbedex.android.shell.settings;

import cn.zenbedex.android.shell.FMAgent;

/** Defaults of the run-time options; a null URL means "not set". */
public class Constants {
    public static final String VERSION = "1.0.0";
    public static final String DEFAULT_ENV_TYPE = FMAgent.ENV_PRODUCTION;
    public static final String DEFAULT_DOUBLE_URL = null;
    public static final String DEFAULT_PROXY_URL = null;
    public static final String DEFAULT_CUSTOM_URL = null;
    public static final String DEFAULT_PARTNER_CODE = null;
    public static final String DEFAULT_DOMAIN = null;
    public static final String DEFAULT_APPNAME = null;
}
