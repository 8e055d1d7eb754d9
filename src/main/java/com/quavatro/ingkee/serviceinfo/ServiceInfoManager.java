package com.quavatro.ingkee.serviceinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import app.common.base.global.context.AppContext;
import app.core.base.lib.utils.storage.PrefsHelper;
import e.j.b.m.channel.ChannelHelper;
import serviceinfo.ServiceInfoCache;
import serviceinfo.ServiceInfoRequests;

/**
 * The service-info document of the current environment: server URLs by key and feature switches,
 * fetched from the "LIVE_SERVICEINFO" server and cached per environment. The first address of
 * that server comes from the setting SERVICE_INFO_URL (SERVICE_INFO_TEST_URL for the test
 * environment): a system property of that name, else the manifest meta-data of that name.
 */
public class ServiceInfoManager {
    public static final String SERVICE_INFO_KEY = "LIVE_SERVICEINFO";
    public static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    public enum Environment {
        TestEnv, PublicEnv
    }

    public Environment environment;
    public ServiceInfoCache cache;

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized Environment getEnvironment() {
        if (environment == null) {
            setEnvironment(ChannelHelper.isTestServer() ? Environment.TestEnv : Environment.PublicEnv, false);
        }
        return environment;
    }

    /**
     * Switches to the environment's own document. userSet keeps the choice over the manifest's
     * (ChannelHelper.isTestServer reads it) and fetches the document at once.
     */
    public synchronized void setEnvironment(Environment env, boolean userSet) {
        if (userSet) {
            PrefsHelper.booleanPref("user_set", false).set(true);
            PrefsHelper.booleanPref("user_set_value", false).set(env == Environment.TestEnv);
        }
        if (env != environment) {
            environment = env;
            cache = new ServiceInfoCache(new PrefsHelper.Store("service_info_" + env.name()));
        }
        if (userSet) {
            refreshServiceInfo();
        }
    }

    public synchronized ServiceInfoCache getCache() {
        getEnvironment();
        return cache;
    }

    public String getServerUrl(String key) {
        String url = getCache().getServerUrl(key);
        if (TextUtils.isEmpty(url) && SERVICE_INFO_KEY.equals(key)) {
            url = setting(getEnvironment() == Environment.TestEnv ? "SERVICE_INFO_TEST_URL" : "SERVICE_INFO_URL");
            if (TextUtils.isEmpty(url)) {
                url = setting("SERVICE_INFO_URL");
            }
        }
        return url;
    }

    public SwitchModel getSwitch(String name) {
        return getCache().getSwitch(name);
    }

    public boolean isSwitchOn(String name) {
        SwitchModel switchModel = getSwitch(name);
        return switchModel != null && switchModel.isOn();
    }

    /** Fetches the document (sending the md5 of the one kept) and keeps what comes back. */
    public void refreshServiceInfo() {
        final ServiceInfoCache target = getCache();
        ServiceInfoRequests.fetchServiceInfo(target.getMd5()).subscribe(model -> {
            if (target.hasContent(model)) {
                target.update(model);
            }
        }, e -> IKLog.w("service info refresh failed: %s", e));
    }

    public static String setting(String name) {
        String value = System.getProperty(name);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            ApplicationInfo info = AppContext.getPackageManager()
                    .getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(name, "") : "";
        } catch (Exception e) {
            return "";
        }
    }
}
