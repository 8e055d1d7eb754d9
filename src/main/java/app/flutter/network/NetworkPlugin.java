/*
 * Exposes HTTP GET and POST to Flutter over the "inke_network" method channel, backed by the
 * IKNetworkManager singleton. The "init" call hands the manager the Application found through
 * ActivityThread. Each "get" or "post" call is read off the MethodCall on a TaskExecutors worker.
 * There the URL is joined with the global query params from AtomManager and the call's own
 * queryParams, and the request is handed to the manager. The reply reaches Flutter through
 * GetCallback or PostCallback, or through replyError if building the request throws, and each of
 * these posts to the main looper before touching the Result.
 */
package app.flutter.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellara.core.network.IKNetworkManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.atom.AtomManager;

import app.common.lib.thread.pool.executor.TaskExecutors;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** FlutterPlugin */
public class NetworkPlugin implements FlutterPlugin, MethodCallHandler {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side opens; the handler stays registered
        // until onDetachedFromEngine clears it.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_network");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getPlatformVersion")) {
        result.success("Android " + android.os.Build.VERSION.RELEASE);
      } else if (call.method.equals("init")) {
          IKNetworkManager.getInstance().init(currentApplication());
          result.success(null);
      } else if (call.method.equals("get")) {
            // Request building runs on a pool thread. Any Throwable from it, such as the error for
            // an empty URL or a missing POST body, is turned into error code "-1" by replyError,
            // so the Dart call still gets a reply.
            TaskExecutors.EXECUTOR.get().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        get(call, result);
                    } catch (Throwable t) {
                        replyError(result, t);
                    }
                }
            });
        } else if (call.method.equals("post")) {
            TaskExecutors.EXECUTOR.get().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        post(call, result);
                    } catch (Throwable t) {
                        replyError(result, t);
                    }
                }
            });
        } else {
            result.notImplemented();
        }
    }

    public final void get(@NonNull MethodCall call, @NonNull Result result) {
        String url = (String) call.argument("url");
        // Global params are fetched from AtomManager.p().c().m() on every call, with null values
        // dropped. They go into the URL before the call's own queryParams, so a key present in
        // both appears twice.
        Map<String, Object> globalQueryParams = filterStrings(AtomManager.p().c().m());
        Map<String, Object> queryParams = (Map<String, Object>) call.argument("queryParams");
        Map headers = (Map) call.argument("headers");
        BaseRequest request = new BaseRequest();
        request.reqUrl = buildUrl(url, globalQueryParams, queryParams);
        request.reqType = IKNetworkManager.REQ_TYPE.GET;
        request.headers = headers;
        request.needParse = false;
        BaseResponse<BaseModel> response = new BaseResponse<>(BaseModel.class);
        // This method does not reply itself; Flutter's reply comes from GetCallback once the
        // manager reports success or failure.
        IKNetworkManager.getInstance().getAsyncHttp(request, response, new GetCallback(this, result));
    }

    public final void post(@NonNull MethodCall call, @NonNull Result result) {
        String url = (String) call.argument("url");
        Map<String, Object> globalQueryParams = filterStrings(AtomManager.p().c().m());
        Map<String, Object> queryParams = (Map<String, Object>) call.argument("queryParams");
        Map headers = (Map) call.argument("headers");
        Map body = (Map) call.argument("body");
        BaseRequest request = new BaseRequest();
        request.reqUrl = buildUrl(url, globalQueryParams, queryParams);
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.headers = headers;
        // Unlike get, the request uses BUILD_TYPE.TEXT and carries a body. The body is copied into
        // a new HashMap, so a missing body throws here and ends as error "-1".
        request.buildType = IKNetworkManager.BUILD_TYPE.TEXT;
        request.needParse = false;
        request.reqBody = new HashMap<>(body);
        BaseResponse<BaseModel> response = new BaseResponse<>(BaseModel.class);
        IKNetworkManager.getInstance().postAsyncHttp(request, response, new PostCallback(this, result));
    }

    /**
     * Created in onAttachedToEngine; its handler is cleared on detach.
     */
    public MethodChannel channel;

    /**
     * Reports a request-building failure on the main looper, with code "-1" and the Throwable's
     * toString() as the message.
     */
    private void replyError(@NonNull final Result result, final Throwable t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.error(String.valueOf(-1), t.toString(), null);
            }
        });
    }

    /** 拼接url
     *
     * @return 拼接后的请求地址
     */
    public String buildUrl(String url, Map<String, Object>... param) {
        // A null or empty URL throws an Error here; when called from get or post, it ends as error
        // "-1" through replyError.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalAccessError("URL为空");
        }
        StringBuffer sb = new StringBuffer();

        if (Uri.parse(url).getQueryParameterNames().size() != 0) {
            sb.append(url + "&");
        } else {
            if (url.charAt(url.length() -1) != '?') {
                sb.append(url + "?");
            } else {
                sb.append(url);
            }
        }

        if (param != null) {
            for (Map<String, Object> map : param) {
                if ((map != null) && map.size() > 0) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        if (entry.getValue() == null) {
                            // 去除无效的值
                            continue;
                        }
                        try {
                            String key = entry.getKey();
                            Object obj = entry.getValue();

                            if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                                // 拼接的内容最后一个不是URL拼接符，增加分隔符
                                sb.append("&");
                            }

                            sb.append(key);
                            sb.append("=");
                            // Only values are URL-encoded, as UTF-8, with a space becoming "+"
                            // (e.g. "a b" becomes "a+b"); keys are appended as given.
                            sb.append(URLEncoder.encode(obj == null ? "" : String.valueOf(obj), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Calls the hidden ActivityThread.currentApplication() through reflection. Returns null if the
     * lookup throws or yields null, and that null is then passed on to IKNetworkManager.init.
     */
    public final Application currentApplication() {
        try {
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Application app = (Application)activityThread.getMethod("currentApplication").invoke(null, (Object[])null);
            if (app != null) {
                return app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies entries whose value is a non-null String into a new map of the type buildUrl takes. A
     * null source gives an empty map, and the source is left unchanged.
     */
    public final Map<String, Object> filterStrings(Map<String, String> source) {
        Map<String, Object> result = new HashMap<>();

        if (source != null) {
            Set<? extends Map.Entry<String, String>> entrySet = source.entrySet();
            Iterator<? extends Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getValue() != null && (entry.getValue() instanceof String)) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return result;
    }
}
