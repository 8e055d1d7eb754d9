/*
 * Sends asynchronous GET and POST requests through the shared OkHttp client and hands the results
 * to the caller's Callback. A non-empty service key always replaces any url given; if no URL is
 * left, the Callback gets onFailure with a null Call and nothing is sent. Both paths add the
 * string from AtomManager.p().c().n() through UrlBuilder. GET params go into the query string,
 * while POST params become a JSON body.
 */
package app.net;

import android.text.TextUtils;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import app.util2.Preconditions;
import app.net.JsonUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static OkHttpClient okHttpClient() {
        return OkHttpHolder.getClient();
    }

    public static void get2(String serviceKey, Map<String, ?> params, Callback cb) {
        getRequest(serviceKey, null, null, params, cb);
    }

    /**
     * The url goes in the service key slot, so resolveUrl handles it: a value starting with http
     * is kept, and any other value is looked up as a key.
     */
    public static void post(String url, Map<String, ?> params, Callback cb) {
        postRequest(url, null, null, params, cb);
    }

    public static void getRequest(String serviceKey, String url, Map headers, Map<String, ?> params, Callback cb) {
        String finalUrl;
        if (!TextUtils.isEmpty(serviceKey))
            url = resolveUrl(serviceKey);

        if (TextUtils.isEmpty(url)) {
            cb.onFailure(null, new IOException("url is empty key=" + serviceKey));
            return;
        }
        // The AtomManager string fills UrlBuilder's uid slot before the params are appended as the
        // query.
        finalUrl = UrlBuilder.buildUrl(url, params, AtomManager.p().c().n());

        final Request request = new Request.Builder()
                .url(finalUrl)
                .headers(buildHeaders(headers))
                .get()
                .build();
        Call c = okHttpClient().newCall(request);
        c.enqueue(cb);
    }

    public static void postRequest(String serviceKey, String url, Map headers, Map<String, ?> params, Callback cb) {
        if (!TextUtils.isEmpty(serviceKey))
            url = resolveUrl(serviceKey);
        if (TextUtils.isEmpty(url)) {
            cb.onFailure(null, new IOException("url is empty key=" + serviceKey));
            return;
        }
        final Request request = new Request.Builder()
                .url(UrlBuilder.buildUrlString(url, AtomManager.p().c().n()))
                .post(RequestBody.create(JSON_MEDIA_TYPE, Preconditions.checkNotNull(encodeParams(params))))
                .headers(buildHeaders(headers))
                .build();
        Call c = okHttpClient().newCall(request);
        c.enqueue(cb);
    }

    /**
     * A null map gives empty headers. Keys are cast to String and values pass through
     * String.valueOf, so a null value is sent as "null".
     */
    public static Headers buildHeaders(Map headers) {
        Headers.Builder hb = new Headers.Builder();
        if (headers == null)
            return hb.build();
        for (final Object key : headers.keySet()) {
            hb.add((String) key, String.valueOf(headers.get(key)));
        }
        return hb.build();
    }

    public static String resolveUrl(String serviceKey) {
        // Any value starting with "http", which also covers "https", is used as is; any other
        // value is asked of ServiceInfoManager as a service key.
        return serviceKey.startsWith("http") || serviceKey.startsWith("https")
                ? serviceKey : ServiceInfoManager.getInstance().getServerUrl(serviceKey);
    }

    public static String encodeParams(Map<String, ?> params) {
        return JsonUtils.toJson(params);
    }

}
