/*
 * Wraps two identity certification requests as RxJava Observables. One fetches a signed ticket for
 * the current user, and the other posts the result of a third-party video verification. Each
 * Observable sends its HTTP request when subscribed, and again on every new subscription. The
 * OkHttp callback then emits one parsed entity and then completion. Otherwise it emits one
 * InkeNetworkException for a network failure, an unreadable body or JSON that parses to null. The
 * nested classes are the request and response shapes.
 */
package com.sytenia.yimi.business.user.auth;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.InkeNetworkException;

import app.net.HttpHelper;
import app.net.JsonUtils;
import user.session.UserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AuthVerificationManager {
    
    //获取认证签名
    public static Observable<TencentInfoEntity> fetchCertificationTicket() {
        return Observable.create((Observable.OnSubscribe<TencentInfoEntity>) subscriber -> {
            final Map<String, Object> params = new HashMap<>();
            // The uid is read when the Observable is subscribed, not when fetchCertificationTicket
            // is called.
            params.put("uid", UserManager.getInstance().getUid());
            // Callbacks run on OkHttp's thread, so subscribers get onNext or onError there unless
            // they add observeOn.
            HttpHelper.get2("CERTIFICATION_API_TICKET", params, new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    subscriber.onError(new InkeNetworkException(e));
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    final String body;
                    try {
                        // The read is wrapped so that a failure reaches the subscriber as onError
                        // instead of going back to OkHttp.
                        body = response.body().string();
                    } catch (IOException e) {
                        subscriber.onError(new InkeNetworkException(e));
                        return;
                    }
                    // A null result from fromJson is reported with the raw body included in the
                    // error message.
                    final TencentInfoEntity entity = JsonUtils.fromJson(body, TencentInfoEntity.class);
                    if (entity == null) {
                        subscriber.onError(new InkeNetworkException("url Json解析异常: " + body));
                        return;
                    }
                    // A single-value stream: one onNext, then onCompleted.
                    subscriber.onNext(entity);
                    subscriber.onCompleted();
                }
            });
        });
    }

    //第三方校验视频
    public static Observable<TencentTwiceVerfiEntity> checkCertInfo(final TencentTwiceVerifiPostEntity params) {
        // The map is built inside the subscribe body, so the fields of params are read at
        // subscription time. Any change made to params between creating and subscribing is
        // therefore sent.
        return Observable.create((Observable.OnSubscribe<TencentTwiceVerfiEntity>) subscriber -> {
            final Map<String, Object> map = new HashMap<>();
            map.put("uid", params.uid);
            map.put("type", params.type);
            map.put("smid", params.smid);
            map.put("rid", params.rid);
            map.put("cert_type", params.cert_type);
            map.put("bizSeqNo", params.bizSeqNo);
            map.put("orderNo", params.orderNo);
            map.put("idNo", params.idNo);
            map.put("idType", params.idType);
            map.put("name", params.name);

            map.put("liveRate", params.liveRate);
            map.put("similarity", params.similarity);
            map.put("occurredTime", params.occurredTime);
            map.put("photo", params.photo);
            map.put("video", params.video);
            // Every field of the post entity is sent. Unset string fields go as their "" defaults,
            // and the unset int field type goes as 0.
            HttpHelper.post("CERTIFICATION_CHECK_CERT_INFO", map, new Callback() {

                @Override
                public void onFailure(final Call call, final IOException e) {
                    subscriber.onError(new InkeNetworkException(e));
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    final String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        subscriber.onError(new InkeNetworkException(e));
                        return;
                    }
                    final TencentTwiceVerfiEntity entity = JsonUtils.fromJson(body, TencentTwiceVerfiEntity.class);
                    if (entity == null) {
                        subscriber.onError(new InkeNetworkException("url Json解析异常: " + body));
                        return;
                    }
                    subscriber.onNext(entity);
                    subscriber.onCompleted();
                }
            });
        });
    }

    public static class TencentInfoEntity extends BaseModel {
        public String sign;
        public String nonceRandom;
        public String sdkSign;
        public String sdkNonceRandom;
        public String orderNo;
        public String version;
    }
    
    public static class AuthCerificationEntity extends BaseModel {

    }

    public static class TencentTwiceVerfiEntity extends BaseModel {
        /**
         * TencentTwiceVerfiData declares no fields of its own, so anything it holds comes from
         * BaseModel.
         */
        public TencentTwiceVerfiData data;

        public static class TencentTwiceVerfiData extends BaseModel {

        }
    }

    /**
     * Request body for checkCertInfo. String fields default to "" and numeric ones to 0, so an
     * unset field is put into the map as an empty value, never null.
     */
    public static class TencentTwiceVerifiPostEntity extends BaseModel {
        public int uid = 0;
        public int type;
        public String smid = "";
        public String rid = "";
        public int cert_type = 0;
        public String bizSeqNo = "";
        public String orderNo = "";
        public String idNo = "";
        public String idType = "";
        public String name = "";
        public String liveRate = "";
        public String similarity = "";
        public String occurredTime = "";
        public String photo = "";
        public String video = "";
    }
}
