/*
 * Runs a one-tap login handshake as a chain of asynchronous steps. startOneKeyLogin makes a random
 * 16-character requestId and posts it with the caller's token to the auth-URL endpoint.
 * requestAuthUrl's success callback passes the returned authUrl to enforceDataNetwork, which asks
 * the system for a cellular network and, once one is available, has requestAccessCodeOverNetwork
 * POST to that URL over it. parseAccessCode decrypts the response with the requestId and gives
 * accessCode and number to the listener. Failure branches call listener.onGetAccessCodeFail and
 * reportFailure, except the first network exception, which schedules one retry of the whole chain.
 */
package com.ct.auth.onekey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.CountDownTimer;

import app.auth.core.OneKeyLoginListener;
import app.auth.core.model.request.AccessCodeReportRequest;
import app.auth.core.model.request.AuthUrlRequest;
import app.auth.core.net.ApiCallback;
import app.auth.core.net.ApiClient;
import app.auth.core.util.ApiConstants;
import app.auth.core.util.CodecUtil;
import app.auth.core.util.DeviceInfoUtil;
import app.auth.core.util.ExceptionUtil;
import app.auth.core.util.NetworkUtil;
import app.auth.core.util.OneKeyLog;
import app.auth.core.util.RandomUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OneKeyLoginManager {

    /**
     * Set lazily by getInstance; the constructor is public, so other instances with their own
     * separate state can still be created.
     */
    public static OneKeyLoginManager instance;
    public Context context;//上下文
    public String logTag = "oneKeyLogin";//标记日志
    public OneKeyLoginListener listener;//回调
    /**
     * Also the decryption key for the AccessCode ciphertext: it is replaced on each
     * startOneKeyLogin and emptied in parseAccessCode right after decryption.
     */
    public String requestId = "";//生成的requestId
    public String accessCode = "";//AccessCode
    public String mobileNumber = "";//用户手机号
    /**
     * Starts at 1; the first exception in requestAccessCodeOverNetwork raises it to 2, after which
     * exceptions are reported instead of retried. No method here lowers it again, so a manager
     * retries at most once unless this public field is reset.
     */
    public int retryCount = 1;//重试次数
    /**
     * Kept so the retry timer can restart the chain with the same token.
     */
    public String token="";


    public OneKeyLoginManager(Context context) {
        this.context = context;
    }

    /**
     * 获取OneKeyLoginManager单例对象
     */
    public static synchronized OneKeyLoginManager getInstance(Context context) {
        // Synchronized so concurrent first calls create a single instance; later calls ignore
        // their context argument and return the first instance.
        if (instance == null) {
            instance = new OneKeyLoginManager(context);
        }
        return instance;
    }

    /**
     * sdk 初始化
     *
     * @param listener（login回调）
     * @param isDebug  (是否调试模式，true为日志打印，false为日志不打印)
     */
    public void init(OneKeyLoginListener listener, boolean isDebug) {
        // Success and failure paths call the listener without a null check, so init must run
        // before startOneKeyLogin.
        this.listener = listener;
        OneKeyLog.setDebug(isDebug);
    }

    /**
     * 开始一键登录流程
     */
    public void startOneKeyLogin(String token) {
        OneKeyLog.log(logTag, "Start logging in with one click");
        //自定义生成requestId
        requestId = RandomUtil.randomString(16);
        // The retry in requestAccessCodeOverNetwork calls startOneKeyLogin(token) again, so a
        // retry also gets a fresh requestId and a fresh auth URL.
        this.token = token;
        //requestId作为密钥，用于解密返回的AccessCode密文
        //开始获取Url
        requestAuthUrl(requestId,token);
    }

    /***************************数据网络相关***************************/
    /**
     * 强制使用数据网络请求AccessCode
     */
    public final void enforceDataNetwork(final Context context, final String authUrl) {
        // Final so the anonymous callback can unregister itself once its request is done.
        final ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs cellular data enabled and API 21 or later, because NetworkRequest and
        // Network.openConnection were added in API 21.
        if (NetworkUtil.isDataNetworkEnabled(context) && Build.VERSION.SDK_INT >= 21) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);//表示此网络应该能够访问互联网
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);//表示使用蜂窝网络
            NetworkRequest request = builder.build();
            //向系统注册一个操作网络的监听器NetworkCallback
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

                // The blocking HTTP request and the parse, including the listener calls, run
                // inside this system callback.
                @Override
                public void onAvailable(Network network) {
                    // Runs once: the callback is unregistered after the blocking HTTP request below,
                    // so a later matching network starts no second request.
                    super.onAvailable(network);
                    //获取AccessCode
                    try {
                        requestAccessCodeOverNetwork(authUrl, network);
                    } finally {
                        // In finally so the network request is released even if
                        // requestAccessCodeOverNetwork throws something it does not catch.
                        cManager.unregisterNetworkCallback(this);
                    }
                }
            };
            try {
                OneKeyLog.log(logTag, "Start enforcing the use of data networks");
                // requestNetwork can throw, for example a SecurityException when the app lacks
                // permission to change network state; such failures are reported at once rather
                // than through the callback.
                cManager.requestNetwork(request, networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
                OneKeyLog.log(logTag, "Force the use of data network exception : " + ExceptionUtil.getStackTrace(e));
                listener.onGetAccessCodeFail();
                reportFailure("强制使用数据网络异常，Exception：" + ExceptionUtil.getStackTrace(e), authUrl);
            }
        } else {
            //网络环境不符合，或者android系统是5.0以下
            OneKeyLog.log(logTag, "Network or system environment does not match");
            listener.onGetAccessCodeFail();
            String msg = "";
            // When getNetworkType returns the label for a SIM with data switched on, the message
            // blames an Android version below 5.0. Any other label is appended to the message as
            // the network reason.
            if (NetworkUtil.getNetworkType(context).equals("插卡且开启数据开关"))
                msg = "系统环境不符合，手机系统低于安卓5.0";
            else {
                msg = "网络环境不符合，" + NetworkUtil.getNetworkType(context);
            }
            reportFailure(msg, authUrl);
        }
    }
    /**
     * 通过Http请求AccessCode
     */
    public final void requestAccessCodeOverNetwork(final String authUrl, Network network) {
        OneKeyLog.log(logTag, "Use the data network to get the accessCode");
        HttpURLConnection connection = null;
        try {
            //通过指定的数据网络打开Url连接，并转换为HttpURLConnection
            connection = (HttpURLConnection) network.openConnection(new URL(authUrl));
            connection.setRequestMethod("POST");//设置Http请求为POST请求
            // Connect and read each time out after 5000 ms; a timeout throws into the catch below
            // and can trigger the retry.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int res = connection.getResponseCode();
            // Only 200 is accepted. Other status codes are reported with the code and are never
            // retried; only exceptions retry.
            if (res == 200) {
                OneKeyLog.log(logTag, "AccessCode obtained successfully");
                //获取返回的数据(获取输入流)
                InputStream is = connection.getInputStream();
                //把内容输入到字节数组输出流中，最后把它变成一个字符串
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = -1;
                //逐字节读取返回内容
                while ((len = is.read()) != -1) {
                    bos.write(len);
                }
                parseAccessCode(bos.toString(), authUrl);
            } else {
                //通过数据网络没获取到AccessCode
                OneKeyLog.log(logTag, "AccessCode failed to obtain");
                listener.onGetAccessCodeFail();
                reportFailure("获取AccessCode请求失败，responseCode：" + res, authUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            OneKeyLog.log(logTag, "获取AccessCode请求异常Exception：" + ExceptionUtil.getStackTrace(e));
            // Example: the first IOException moves retryCount from 1 to 2 and starts a 2000 ms
            // timer with 1000 ms ticks; onFinish reruns the whole flow. A second exception takes
            // the else branch. The listener hears nothing about the first failure.
            if (retryCount == 1) {
                retryCount++;
                //重新尝试获取
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        startOneKeyLogin(token);
                    }
                }.start();
            } else {
                listener.onGetAccessCodeFail();
                reportFailure("获取AccessCode请求异常Exception：" + ExceptionUtil.getStackTrace(e), authUrl);
            }
        } finally {
            if (connection != null) {
                // Runs on every path, including the one that schedules a retry.
                connection.disconnect();
            }
        }
    }

    /**
     * 异常上报
     */
    public final void reportFailure(String reason, String url) {
        // Fire-and-forget: both callbacks are empty, so a failed report is neither logged nor
        // retried. The device id and app key go through CodecUtil.encode; the reason and URL are
        // sent as given.
        OneKeyLog.log(logTag, "获取accessCode失败上报: " + reason);
        AccessCodeReportRequest accessCodeReportRequest = new AccessCodeReportRequest();
        accessCodeReportRequest.setDeviceId(CodecUtil.encode(DeviceInfoUtil.getDeviceId(context)));
        accessCodeReportRequest.setAppKey(CodecUtil.encode(DeviceInfoUtil.getAppKey(context)));
        accessCodeReportRequest.setReason(reason);
        accessCodeReportRequest.setUrl(url);
        ApiClient.post(ApiConstants.ACCESS_CODE_REPORT_PATH, accessCodeReportRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /***************************平台接口相关***************************/
    /**
     * 请求authUrl
     *
     * @param requestId
     */
    public final void requestAuthUrl(String requestId,final String token) {
        OneKeyLog.log(logTag, "Start getting the url");
        AuthUrlRequest authUrlRequest = new AuthUrlRequest();
        // The same requestId is later the key that parseAccessCode uses to decrypt the response.
        authUrlRequest.setRequestId(requestId);
        authUrlRequest.setToken(token);
        //开始请求后台的授权url接口
        ApiClient.post(ApiConstants.AUTH_URL_PATH, authUrlRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // Expects {"responseData":{"data":{"authUrl":...}}}. optJSONObject returns
                    // null for a missing level, and the next call on it then throws into the
                    // catch, as does getString when authUrl is absent.
                    JSONObject json = new JSONObject((String) data);
                    JSONObject respData = json.optJSONObject("responseData");
                    JSONObject retData = respData.optJSONObject("data");
                    String authUrl = retData.getString("authUrl");
                    OneKeyLog.log(logTag, "Get the URL successfully and proceed to the next step");
                    enforceDataNetwork(context, authUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    OneKeyLog.log(logTag, "Parsing the url Exception:" + ExceptionUtil.getStackTrace(e));
                    listener.onGetAccessCodeFail();
                    // No authUrl exists yet at this point, so the endpoint path is reported as the
                    // URL.
                    reportFailure("获取URL接口请求异常Exception:" + ExceptionUtil.getStackTrace(e), ApiConstants.AUTH_URL_PATH);
                }
            }

            @Override
            public void onFailure(String message) {
                OneKeyLog.log(logTag, "get the url fail");
                listener.onGetAccessCodeFail();
                reportFailure("获取URL接口调用失败:" + message, ApiConstants.AUTH_URL_PATH);
            }
        });
    }

    /**
     * 解析AccessCode
     *
     * @param data
     */
    public final void parseAccessCode(String data, String authUrl) {
        OneKeyLog.log(logTag, "Start parsing the AccessCode");
        try {
            //此处获取到的data是密文，需要用requestId进行解密，可得到真实可用AccessCode。
            JSONObject jsonData = new JSONObject(data);
            String data1 = ExceptionUtil.optString(jsonData, "data");
            data1 = RandomUtil.decrypt(data1, requestId);//用requestId解密
            // Cleared only after decrypt returns; if decrypt throws, requestId stays set until the
            // next startOneKeyLogin.
            requestId = "";//解密之后清空
            JSONObject decryptData = new JSONObject(data1);
            accessCode = ExceptionUtil.optString(decryptData, "accessCode");
            mobileNumber = ExceptionUtil.optString(decryptData, "number");
            // Both accessCode and number must be non-empty. Otherwise the decrypted string goes
            // into the failure report.
            if (!ExceptionUtil.isEmpty(accessCode) && !ExceptionUtil.isEmpty(mobileNumber)) {
                OneKeyLog.log(logTag, "The AccessCode was parsed successfully");
                listener.onGetAccessCodeSucc(accessCode, mobileNumber);
            } else {
                OneKeyLog.log(logTag, "AccessCode parsing failed");
                listener.onGetAccessCodeFail();
                reportFailure("解析AccessCode为空，解密返回的串：" + data1, authUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            OneKeyLog.log(logTag, "Parse the AccessCode exception : " + ExceptionUtil.getStackTrace(e));
            listener.onGetAccessCodeFail();
            reportFailure("解析AccessCode异常，Exception：" + ExceptionUtil.getStackTrace(e), authUrl);
        }
    }

}
