package cn.zenbedex.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.android.core.apps.DeviceUtils;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.config.StringDecoder;
import cn.zenbedex.android.core.device.AppInfo;
import cn.zenbedex.android.core.device.ConfigLoader;
import cn.zenbedex.android.core.device.DataCollector;
import cn.zenbedex.android.core.device.DeviceIdCache;
import cn.zenbedex.android.core.device.DeviceInfoUtil;
import cn.zenbedex.android.core.net.HttpUtil;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.inter.FMCallback;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {
    public static Context appContext;
    public static long collectStartTime;
    public static String requestId = "";
    public DataCollector dataCollector;
    public String token;
    public long profileStartTime = 0L;
    public long elapsedTime = 0L;
    public boolean success = false;
    public boolean hasResult = false;
    public String cachedResult = "";

    public void collect(Context appcontext, String envType, String partnerCode, boolean isLog, String customUrl, String doubleUrl, String proxyUrl, boolean fc, boolean isDebug, CountDownLatch countDownLatch, String domain, int maxCount, String extraData, String appName, boolean isSandbox, boolean needUpload, boolean enableReport, boolean test_report, String theSessionId, boolean enableretry, boolean enable_async) {
        String resultStr = "";
        long startTime = System.currentTimeMillis();
        success = false;
        Config.reportEnabled = enableReport;
        dataCollector = DataCollector.create(appcontext);
        appContext = appcontext;
        FMAgent.mStatus = FMAgent.STATUS_COLLECTING;
        Config.envType = envType;

        Config.logEnabled = isLog;
        Config.customUrl = customUrl;
        Config.doubleUrl = doubleUrl;
        Config.proxyUrl = proxyUrl;
        Config.partnerCode = partnerCode;
        Config.collectEnabled = fc;
        Config.debugMode = isDebug;
        Config.maxCount = maxCount;
        Config.domain = domain;
        Config.appName = appName;
        Config.sandbox = isSandbox;
        Config.uploadEnabled = needUpload;
        Config.testMode = test_report;
        Config.sessionId = theSessionId;
        Config.retryEnabled = enableretry;
        Config.asyncEnabled = enable_async;

        if (appContext != null) {
            try {
                HelperJNI.setContext(appContext);
            } catch (Throwable e) {
                // native library not loaded yet: load it and retry
                try {
                    System.loadLibrary(decodeString("", 69));
                    HelperJNI.setContext(appContext);
                } catch (Throwable e1) {
                }
            }
        }
        try {
            HelperJNI.exprot(3, 4);
            HelperJNI.exprot(4, 0);
        } catch (Throwable e) {
            // native library not loadable: the collection below fails and reports it
        }

        SensorManager sensorManager = null;
        AppInfo appInfo = null;
        if (Config.reportEnabled) {
            AppInfo.prepare();
            sensorManager = (SensorManager) appcontext.getSystemService("");
            appInfo = new AppInfo();
            registerSensorListeners(sensorManager, appInfo);
        }

        CollectorError.remove(CollectorError.TYPE.ERROR_SHORT_INTERVAL);
        LogUtil.info(decodeString("", 121));
        try {
            collectStartTime = System.currentTimeMillis();
            if (dataCollector.getStatus() == DataCollector.STATUS_READY) {
                if (!TextUtils.isEmpty(extraData)) {
                    dataCollector.setExtraData(extraData);
                }
                byte[] requestData = dataCollector.buildPayload();
                if (requestData != null) {
                    FMAgent.mStatus = FMAgent.STATUS_PROFILING;
                    CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_DELAY, decodeString("", 113));
                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put(decodeString("", 21), Config.partnerCode);
                    queryParams.put(decodeString("", 21), StringDecoder.version);
                    profileStartTime = System.currentTimeMillis();
                    if (Config.debugMode) {
                        CollectorError.addError(CollectorError.TYPE.ERROR_ALWAYS_DEMOTION, decodeString("", 65));
                    } else {
                        String apiUrl = StringDecoder.proxyUrlKey;
                        if (TextUtils.isEmpty(Config.domain)) {
                            if (Config.envType != null && Config.envType.equals(FMAgent.ENV_SANDBOX)) {
                                apiUrl = StringDecoder.partnerCodeKey;
                            } else if (Config.envType != null && Config.envType.equals(FMAgent.ENV_PRODUCTION)) {
                                apiUrl = StringDecoder.proxyUrlKey;
                            }
                        } else {
                            apiUrl = Config.domain + StringDecoder.customUrlKey;
                        }
                        int number = new Random().nextInt(999999);
                        if (number < 100000) {
                            number += 100000;
                        }
                        requestId = "" + System.currentTimeMillis() + number;
                        if (Config.customUrl != null) {
                            if (Config.sandbox) {
                                resultStr = HttpUtil.postWithParams(Config.customUrl, queryParams, requestData, 1);
                            } else {
                                resultStr = HttpUtil.postWithParams(Config.customUrl, queryParams, requestData, 0);
                            }
                            long endTime = System.currentTimeMillis();
                            if (DeviceUtils.isDebuggable(appContext)) {
                                decodeString("", 124);
                                // timing summary, built but not used
                                String debugInfo = decodeString("", 51)
                                        + HttpUtil.buildUrl(Config.customUrl, queryParams) + decodeString("", 127)
                                        + decodeString("", 67)
                                        + profileStartTime
                                        + decodeString("", 22)
                                        + endTime
                                        + decodeString("", 79)
                                        + (endTime - startTime);
                            }
                        } else if (Config.proxyUrl != null && Config.doubleUrl != null) {
                            resultStr = HttpUtil.postWithParams(apiUrl, queryParams, requestData, 2);
                            HttpUtil.postWithParams(Config.doubleUrl, queryParams, requestData, 0);
                        } else if (Config.proxyUrl != null) {
                            resultStr = HttpUtil.postWithParams(Config.proxyUrl, queryParams, requestData, 0);
                        } else if (Config.doubleUrl != null) {
                            resultStr = HttpUtil.postWithParams(apiUrl, queryParams, requestData, 2);
                            HttpUtil.postWithParams(Config.doubleUrl, queryParams, requestData, 0);
                        } else {
                            resultStr = HttpUtil.postWithParams(apiUrl, queryParams, requestData, 2);
                        }
                        if (resultStr != null) {
                            "".equals(resultStr);
                        }
                        JSONObject resp = new JSONObject(resultStr);
                        if (decodeString("", 91).equals(resp.optString(decodeString("", 47)))) {
                            success = true;
                            hasResult = true;
                            FMAgent.mStatus = FMAgent.STATUS_SUCCESSFUL;
                            token = resp.getString(decodeString("", 125));
                            if (Config.customUrl != null) {
                                String configVal = resp.optString(decodeString("", 35));
                                if (!TextUtils.isEmpty(configVal)) {
                                    ConfigLoader.getInstance().setConfigValue(configVal, appContext);
                                }
                            }
                            DeviceIdCache.getInstance().loadId(appContext);
                        } else if (decodeString("", 78).equals(resp.optString(decodeString("", 37)))) {
                            FMAgent.mStatus = FMAgent.STATUS_FAILED;
                            hasResult = false;
                            cachedResult = resultStr;
                        } else {
                            hasResult = true;
                            FMAgent.mStatus = FMAgent.STATUS_FAILED;
                            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, resultStr);
                        }
                        CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
                    }
                }
            }
        } catch (JSONException e) {
            hasResult = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            CollectorError.addError(CollectorError.TYPE.ERROR_JSONERROR, resultStr);
        } catch (Throwable e) {
            hasResult = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            JSONObject errorInfo = CollectorError.catchErr(e);
            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, errorInfo);
        } finally {
            elapsedTime = System.currentTimeMillis() - profileStartTime;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            if (Config.reportEnabled && sensorManager != null && appInfo != null) {
                sensorManager.unregisterListener(appInfo);
            }
            FMCallback callback = FMAgent.mfmCallBack;
            if (callback != null) {
                callback.onEvent(buildReport(appcontext));
            }
        }
    }


    private void registerSensorListeners(SensorManager sensorManager, AppInfo supportedSensor) {
        if (sensorManager != null && supportedSensor != null) {
            try {
                Sensor tempSensor = sensorManager.getDefaultSensor(1);
                if (tempSensor != null) {
                    sensorManager.registerListener(supportedSensor, tempSensor, 0);
                }
                Sensor tempSensor2 = sensorManager.getDefaultSensor(9);
                if (tempSensor2 != null) {
                    sensorManager.registerListener(supportedSensor, tempSensor2, 0);
                }
                Sensor tempSensor3 = sensorManager.getDefaultSensor(5);
                if (tempSensor3 != null) {
                    sensorManager.registerListener(supportedSensor, tempSensor3, 0);
                }
                Sensor tempSensor4 = sensorManager.getDefaultSensor(2);
                if (tempSensor4 != null) {
                    sensorManager.registerListener(supportedSensor, tempSensor4, 0);
                }
                Sensor tempSensor5 = sensorManager.getDefaultSensor(4);
                if (tempSensor5 != null) {
                    sensorManager.registerListener(supportedSensor, tempSensor5, 0);
                }
                Sensor tempSensor6 = sensorManager.getDefaultSensor(3);
                if (tempSensor6 != null) {
                    sensorManager.registerListener(supportedSensor, tempSensor6, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    public String buildReport(Context context) {
        JSONObject jo = new JSONObject();
        String requestData;
        try {
            long interTime = System.currentTimeMillis() - FMAgent.mStartInitTime;

            int days = (int) (interTime / 86400000L);
            if (days > 15 && context != null) {
                FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
                Thread.sleep(2500L);
            }
            jo.put(decodeString("", 63), StringDecoder.envTypeKey);
            jo.put(decodeString("", 127), StringDecoder.version);
            jo.put(decodeString("", 56), DeviceInfoUtil.getPackageVersion(context));
            jo.put(decodeString("", 30), elapsedTime);
            jo.put(decodeString("", 107), interTime);

            if (!hasResult && !TextUtils.isEmpty(cachedResult)) {
                return cachedResult;
            }
            if (success) {
                jo.put(decodeString("", 113), token);
                requestData = jo.toString();
            } else {
                String deviceInfo = this.dataCollector.getReportString(Config.maxCount);
                JSONObject errJson = new JSONObject();
                String errCode = CollectorError.getErrorCode();
                String errMsg = CollectorError.getErrorMsg();
                String errDetail;
                try {
                    errDetail = HelperJNI.err0r(errCode, errMsg);
                } catch (Throwable e) {
                    errDetail = decodeString("", 60) + e.getMessage();
                }
                errJson.put(decodeString("", 114), errCode);
                errJson.put(decodeString("", 27), errDetail);
                errJson.put(decodeString("", 96), errMsg);
                jo.put(decodeString("", 12), errJson);
                jo.put(decodeString("", 32), deviceInfo);
                requestData = BoxUtil.limitBox(jo, Config.maxCount);
            }
            String reportResult = Base64.encodeToString(requestData.getBytes(decodeString("", 63)), 2);
            if (days >= 1 && days < 15 && context != null) {
                FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
            }
            LogUtil.info(decodeString("", 124));
            return reportResult;
        } catch (Throwable e) {
            return CollectorError.catchErr(e).toString();
        }
    }

    public static String decodeString(String encoded, int key) {
        String result = "";
        try {
            int length = encoded.length() / 2;
            char[] hexChars = encoded.toCharArray();
            byte[] bytes = new byte[length];
            int i = 0;
            while (i < length) {
                bytes[i] = (byte) ("".indexOf(hexChars[i * 2]) << 4);
                bytes[i] = (byte) (("".indexOf(hexChars[(i * 2) + 1]) | bytes[i]) & 255);
                i++;
            }
            byte xor = (byte) (key ^ 62);
            i = bytes.length;
            bytes[0] = (byte) (36 ^ bytes[0]);
            // each byte is chained with the previous encoded byte
            byte keyStore = bytes[0];
            for (int j = 1; j < i; j++) {
                int num = bytes[j];
                bytes[j] = (byte) (keyStore ^ (bytes[j] ^ xor));
                keyStore = (byte) num;
            }
            result = new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
