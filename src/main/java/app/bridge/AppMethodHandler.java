/*
 * Serves a Flutter method channel whose name is passed in by the caller. The constructor maps each
 * incoming method name to one handler method. Each handler reads arguments from the MethodCall and
 * answers through the given Result. Handlers that touch the UI use the Activity from
 * getActivity(); when it is null they skip the UI step but still reply. The alipay path runs the
 * blocking pay call on a worker thread and posts the outcome to the handler field, which answers
 * through the Result saved in the result field. The HTTP handlers move back to the UI thread
 * before answering.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import bolts.Task;

import com.alipay.sdk.app.PayTask;
import com.ralteren.qianxi.thirdpart.weixin.WXPay;
import com.sytenia.yimi.BackgroundService;
import com.sytenia.yimi.FlutterException;
import com.sytenia.yimi.nativeui.PayDialog;
import com.wellara.mediafoundation.MediaFoundation;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelpay.PayReq;

import common.base.util.ToastUtils;
import common.util.store.AppStoreHelper;
import e.j.b.m.channel.ChannelHelper;
import app.net.HttpHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class AppMethodHandler extends MethodChannelPlugin {

    /**
     * Holds the Result of the latest alipay call, which handler reads when the pay outcome
     * arrives. Every alipay call overwrites it, so if two payments overlap, only the newest Result
     * is answered.
     */
    public MethodChannel.Result result;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this plugin. Pay outcomes posted from alipay's worker thread are handled on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; its obj is the Map returned by PayTask.payV2. Any other
            // code is ignored.
            switch (msg.what) {
                case 1: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (result != null && "9000".equals(result.get("resultStatus"))
                            && AppMethodHandler.this.result != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("result", true);
                        AppMethodHandler.this.result.success(map);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("result", false);
                        AppMethodHandler.this.result.success(map);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * All handlers are registered at construction. A Dart call whose method name is not listed
     * here is not routed to any method of this class.
     */
    public AppMethodHandler(String channelName) {
        super(channelName);
        registerHandler("getPageParams", this::getPageParams);
        registerHandler("getAtom", this::getAtom);
        registerHandler("getEnvironment", this::getEnvironment);
        registerHandler("switchEnvironment", this::switchEnvironment);
        registerHandler("isStressTest", this::isStressTest);
        registerHandler("getFeatureSwitch", this::getFeatureSwitch);
        registerHandler("ikLog", this::ikLog);
        registerHandler("onCrash", this::onCrash);
        registerHandler("showKeyboard", this::showKeyboard);
        registerHandler("makeToast", this::makeToast);
        registerHandler("shareLink", this::shareLink);
        registerHandler("closeCurrentPage", this::closeCurrentPage);
        registerHandler("getServiceInfoAimUrl" , this::getServiceInfoAimUrl);
        registerHandler("ikHttpGet" , this::ikHttpGet);
        registerHandler("ikHttpPost" , this::ikHttpPost);
        registerHandler("wxPay", this::wxPay);
        registerHandler("", this::alipay);
        registerHandler("createAndroidPay", this::createAndroidPay);
        registerHandler("delInputText", this::delInputText);
        registerHandler("openAppStoreDetailPage", this::openAppStoreDetailPage);
        registerHandler("probeLiveStream", this::probeLiveStream);
    }

    /**
     * PayTask.payV2 blocks until the pay flow ends, so it runs on a new thread. The order string
     * comes from argument "data". The Result is stored first, so the message handler can answer
     * once the map is posted as what == 1.
     */
    public final void alipay(MethodCall methodCall, MethodChannel.Result result) {
        String orderInfo = methodCall.argument("data");
        this.result = result;
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> payResult = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = payResult;
            handler.sendMessage(msg);
        };
        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    /**
     * Replies null whether or not an Activity was attached, so the Dart side is always answered.
     */
    public final void closeCurrentPage(MethodCall methodCall, MethodChannel.Result result) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
        result.success(null);
    }

    /**
     * Arguments are cast straight to int, so a missing or non-integer "rechargeId", "money" or
     * "kind" throws before any dialog is shown. The Dart side gets "" at once and does not wait
     * for the dialog's outcome.
     */
    public final void createAndroidPay(MethodCall methodCall, MethodChannel.Result result) {
        int rechargeId = (int) methodCall.argument("rechargeId");
        int currencyType = (int) methodCall.argument("money");
        int rechargeCount = (int) methodCall.argument("kind");

        Activity activity = this.getActivity();
        if (null != activity) {
            PayDialog payDialog = new PayDialog(activity);
            payDialog.show();
            // setChargeInfo is called after show(), with "money" as its second argument and "kind"
            // as its third.
            payDialog.setChargeInfo(rechargeId, currencyType, rechargeCount);
        }
        result.success("");
    }

    public final void delInputText(MethodCall methodCall, MethodChannel.Result result) {
        // The reply is sent before delInputText runs, so the Dart side is answered even if that
        // call throws.
        result.success("");
        BackgroundService.INS.delInputText();
    }

    /**
     * Takes the atom model's map and adds two fixed entries. If toMap already had an "app_name"
     * key, that value is replaced by "silian".
     */
    public final void getAtom(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, String> map = AtomManager.getInstance().getAtomModel().toMap();
        map.put("", "1");
        map.put("app_name", "silian");
        result.success(map);
    }

    public final void getEnvironment(MethodCall methodCall, MethodChannel.Result result) {
        // The answer depends only on ChannelHelper.isTestServer(): true gives "test", false gives
        // "release".
        result.success(ChannelHelper.isTestServer() ? "test" : "release");
    }

    /**
     * A missing "key" argument gives error code "error". Otherwise the reply is a one-entry map
     * {"switch": <boolean from ServiceInfoManager>}.
     */
    public final void getFeatureSwitch(MethodCall methodCall, MethodChannel.Result result) {
        String featureName = (String) methodCall.argument("key");
        Map<String, Object> featureSwitch = new HashMap<>();
        if (null != featureName) {
            featureSwitch.put("switch", ServiceInfoManager.getInstance().isSwitchOn(featureName));
            result.success(featureSwitch);
        } else {
            result.error("error", "key is null", null);
        }
    }

    @SuppressWarnings("unchecked")
    public final void getPageParams(MethodCall methodCall, MethodChannel.Result result) {
        Activity activity = this.getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            HashMap<String, Object> params = new HashMap<>();
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if(value != null) {
                        params.put(key, value);
                    }
                }
            }

            result.success(params);
        } else {
            result.error("flutterJavaError", "released", null);
        }
    }

    public final void getServiceInfoAimUrl(MethodCall methodCall , MethodChannel.Result result) {
        String urlKey = (String) methodCall.argument("key");
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty key both get
        // the error reply.
        if(!TextUtils.isEmpty(urlKey)) {
            result.success(ServiceInfoManager.getInstance().getServerUrl(urlKey));
        } else
            result.error("error", "urlKey is null", null);
    }

    /**
     * Errors only when both "key" and "url" are empty. Otherwise both, plus the optional "headers"
     * and "params" maps, go to HttpHelper.getRequest, and the reply comes later from the callback.
     */
    public final void ikHttpGet(MethodCall methodCall , MethodChannel.Result result) {
        String serviceKey = (String) methodCall.argument("key");
        String httpUrl = (String) methodCall.argument("url");
        Map<String, String> headers = (Map<String, String>) methodCall.argument("headers");
        Map<String, String> params = (Map<String, String>) methodCall.argument("params");

        if(TextUtils.isEmpty(serviceKey) && TextUtils.isEmpty(httpUrl)) {
            result.error("param error ", "key is must", null);
        } else {
            HttpHelper.getRequest(serviceKey, httpUrl, headers , params,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A Flutter Result must be answered on the platform thread. When the callback
                    // runs on another looper, the reply is scheduled on bolts' UI-thread executor
                    // instead of being sent directly.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Task.call(() -> {
                            result.error("onFailure", "error " + e.getMessage(), null);
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        result.error("onFailure", "error " + e.getMessage(), null);

                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-successful status or a missing body still ends in success with "", the
                    // same reply as an empty 200 body.
                    String resultData = "";
                    if(response.isSuccessful() && response.body() != null) {
                        try {
                            resultData = response.body().string();
                        } catch (IOException e) {
                            // A body read failure is sent through onFailure, so the caller gets an
                            // error reply. The return stops a second, success reply from being
                            // sent.
                            onFailure(call, e);
                            return;
                        }
                    }
                    response.close();
                    final String body = resultData;
                    // This check mirrors onFailure, so the success reply also reaches the Dart
                    // side on the UI thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Task.call(() -> {
                            result.success(body);
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        result.success(body);
                    }
                }
            });
        }
    }

    /**
     * Works like ikHttpGet, but through HttpHelper.postRequest. It also errors only when both
     * "key" and "url" are empty.
     */
    public final void ikHttpPost(MethodCall methodCall , MethodChannel.Result result) {
        String serviceKey = (String) methodCall.argument("key");
        String httpUrl = (String) methodCall.argument("url");
        Map<String, String> headers = (Map<String, String>) methodCall.argument("headers");
        Map<String, String> params = (Map<String, String>) methodCall.argument("params");
        if(TextUtils.isEmpty(serviceKey) && TextUtils.isEmpty(httpUrl)) {
            result.error("param error ", "key is must", null);
        } else {
            HttpHelper.postRequest(serviceKey, httpUrl, headers , params,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The error reply is moved onto bolts' UI-thread executor when this callback
                    // is not on the main looper.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Task.call(() -> {
                            result.error("onFailure", "error " + e.getMessage(), null);
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        result.error("onFailure", "error " + e.getMessage(), null);

                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-successful or bodiless response is answered with success and an empty
                    // string.
                    String resultData = "";
                    if(response.isSuccessful() && response.body() != null) {
                        try {
                            resultData = response.body().string();
                        } catch (IOException e) {
                            // Returning after onFailure keeps the Result from also receiving
                            // success.
                            onFailure(call, e);
                            return;
                        }
                    }
                    response.close();
                    final String body = resultData;
                    // The success reply is moved to the UI thread in the same way as in onFailure.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Task.call(() -> {
                            result.success(body);
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        result.success(body);
                    }
                }
            });
        }
    }

    public final void ikLog(MethodCall methodCall, MethodChannel.Result result) {
        // The level defaults to 0 when absent. When present it is cast to int, so a non-integer
        // value throws.
        int level = 0;
        if (null != methodCall.argument("level")) {
            level = (int) methodCall.argument("level");
        }
        String tag = methodCall.argument("tag");
        String message = methodCall.argument("log");
        if (null != message) {
            // Only levels 2 and 3 reach IKLog, both as info. Levels 0, 1 and any other value write
            // nothing. A null "log" skips the switch, and the reply is null in every case.
            switch (level) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    IKLog.i(message);
                    break;
                case 3:
                    IKLog.i(message);
                    break;
            }
        }
        result.success(null);
    }

    public final void isStressTest(MethodCall methodCall, MethodChannel.Result result) {
        // Unlike getEnvironment, this answers from the manifest-based check
        // ChannelHelper.isTestServerFromManifest().
        result.success(ChannelHelper.isTestServerFromManifest());
    }

    public final void makeToast(MethodCall methodCall, MethodChannel.Result result) {
        // The "label" text and 1000 go straight to ToastUtils.show. The reply does not wait for
        // the toast.
        ToastUtils.show((String) methodCall.argument("label"), 1000);
        result.success(null);
    }

    /**
     * Wraps the Dart-side "exception", "context", "silent" and "stack" fields in a
     * FlutterException and hands it to Bugly's CrashReport.postCatchedException as a caught
     * exception.
     */
    public final void onCrash(MethodCall methodCall, MethodChannel.Result result) {
        String exception = (String) methodCall.argument("exception");
        String context = (String) methodCall.argument("context");
        boolean silent = false;
        // "silent" stays false when the argument is absent. When present it is cast to boolean.
        if (null != methodCall.argument("silent")) {
            silent = (boolean) methodCall.argument("silent");
        }
        String stack = (String) methodCall.argument("stack");
        CrashReport.postCatchedException(new FlutterException(exception, context, silent, stack));
        result.success(true);
    }

    public final void openAppStoreDetailPage(MethodCall methodCall, MethodChannel.Result result) {
        // The store page opens only when an Activity is attached; the reply is null either way.
        if (null != getActivity()) {
            AppStoreHelper.openAppStoreDetail(getActivity());
        }
        result.success(null);
    }

    public final void probeLiveStream(MethodCall methodCall, MethodChannel.Result result) {
        ArrayList<String> urls = (ArrayList<String>) methodCall.argument("urls");
        // A null or empty list skips probing. Even then the reply is true, as it is when probing
        // starts.
        if (null != urls && urls.size() > 0) {
            String[] urlArray = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                // String.valueOf turns each element into a String, including a null element, which
                // becomes "null".
                urlArray[i] = String.valueOf(urls.get(i));
            }
            MediaFoundation.getInstance("").probeStreamURL(urlArray);
        }
        result.success(true);
    }

    public final void shareLink(MethodCall methodCall, MethodChannel.Result result) {
        // Every call gets error code "noSuchMethod" with an empty message.
        result.error("noSuchMethod", "", null);
    }

    public final void showKeyboard(MethodCall methodCall, MethodChannel.Result result) {
        Activity activity = getActivity();
        if (null != activity) {
            InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both the showSoftInput request on the window's decor view and the toggle use
            // SHOW_FORCED. Without an Activity, neither runs and the reply is still null.
            imm.showSoftInput(getActivity().getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        result.success(null);
    }

    public final void switchEnvironment(MethodCall methodCall, MethodChannel.Result result) {
        // "value" is cast to boolean, so a missing argument throws. true selects TestEnv and false
        // selects PublicEnv; the second argument to setEnvironment is always true.
        boolean isTest = (boolean) (methodCall.argument("value"));
        ServiceInfoManager.getInstance().setEnvironment(isTest ? ServiceInfoManager.Environment.TestEnv : ServiceInfoManager.Environment.PublicEnv, true);
        result.success(true);
    }

    /**
     * Builds a PayReq from the server-issued fields. partnerid, prepayid, noncestr, timestamp and
     * sign are copied as they arrive, and packageValue is the fixed "Sign=WXPay".
     */
    public final void wxPay(MethodCall methodCall, MethodChannel.Result result) {
        String noncestr = methodCall.argument("noncestr");
        String order = methodCall.argument("order");
        String partnerid = methodCall.argument("partnerid");
        String prepayid = methodCall.argument("prepayid");
        String sign = methodCall.argument("sign");
        String timestamp = methodCall.argument("timestamp");
        Boolean isFirstCharge = methodCall.argument("is_first_charge");

        PayReq req = new PayReq();
        req.appId = "";
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;

        WXPay wxPayApi = new WXPay(getActivity());
        // If the app needed for WXPay is not installed, the reply is {"result": false} at once and
        // pay is never called.
        if (!wxPayApi.isAppInstalled()) {
            Map<String, Object> map = new HashMap<>();
            map.put("result", false);
            result.success(map);
        } else {
            // Both callbacks release the WXPay instance before replying. A new instance is created
            // for each wxPay call.
            wxPayApi.pay(new WXPay.PayCallback() {
                @Override
                public void onError(int code, String message) {
                    wxPayApi.release();
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", false);
                    result.success(map);
                }

                @Override
                public void onSuccess(String message) {
                    wxPayApi.release();
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", true);
                    result.success(map);
                }
            }, req);
        }
    }
}
