package com.wellara.ikrisk.vendors.implement.strategy.load;

import com.google.gson.Gson;
import com.wellara.ikrisk.model.RemoteYiDunConfig;
import com.wellara.ikrisk.vendors.implement.YiDunAgent;

import risk.core.RiskConfig;
import risk.log.RiskLog;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the vendor switch from the token URL and loads each vendor that is switched on. Without
 * an answer from the URL the config's own isEnabled decides.
 */
public class VendorSdkLoadStrategy {
    public interface LoadCallback {
        void onLoaded(Object agent, Object vendorConfig, Long refreshInterval);
    }

    public final RiskConfig config;

    public VendorSdkLoadStrategy(RiskConfig config) {
        this.config = config;
    }

    public void load(LoadCallback callback) {
        RemoteYiDunConfig remote = fetchRemoteConfig();
        boolean on = remote != null && remote.getSwitch() != null ? remote.getSwitch() : config.isEnabled();
        if (!on || remote == null || TextUtils.isEmpty(remote.getProduct_number())) {
            RiskLog.info("YiDun 未开启");
            return;
        }
        try {
            YiDunAgent agent = new YiDunAgent(config, remote.getProduct_number());
            agent.init();
            callback.onLoaded(agent, remote, remote.getDuration());
        } catch (Exception e) {
            RiskLog.report("YiDun 加载失败", false, e);
        }
    }

    public final RemoteYiDunConfig fetchRemoteConfig() {
        String url = config.getTokenUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                RiskLog.warn("switch url answered " + response.code());
                return null;
            }
            return new Gson().fromJson(response.body().string(), RemoteYiDunConfig.class);
        } catch (Exception e) {
            RiskLog.report("switch url failed", false, e);
            return null;
        }
    }
}
