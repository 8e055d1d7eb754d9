/*
 * Wraps two HTTP fetches of service info as RxJava Observables: one by md5 through the named
 * LIVE_SERVICEINFO request, and one by a full URL. Each subscription issues its own request. The
 * OkHttp callback then reports either an InkeNetworkException through onError, or one parsed
 * ServiceInfoModel followed by onCompleted. The two methods differ in how they treat a body that
 * fails to parse.
 */
package serviceinfo;

import com.quavatro.ingkee.mechanism.http.InkeNetworkException;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;

import app.net.HttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class ServiceInfoRequests {

    /**
     * 返回一个包含 ServiceInfoModel 的可观察对象
     *
     * @param md5 完整信息的MD5标识
     * @return 请求得到的 ServiceInfoModel
     */
    public static Observable<ServiceInfoModel> fetchServiceInfo(final String md5) {
        // Nothing is sent until something subscribes, and each subscriber triggers a separate
        // request.
        return Observable.create(new Observable.OnSubscribe<ServiceInfoModel>() {
            @Override
            public void call(final Subscriber<? super ServiceInfoModel> emitter) {
                Map params = new HashMap<String, String>();
                // md5 is the only entry in the parameter map passed to get2.
                params.put("md5", md5);

                HttpHelper.get2("LIVE_SERVICEINFO", params, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport failures are wrapped, so subscribers see a single exception
                        // type for network errors.
                        emitter.onError(new InkeNetworkException(e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            emitter.onError(new InkeNetworkException(e));
                            return;
                        }
                        // A parse failure gives null, and here that null is still emitted through
                        // onNext rather than turned into an error.
                        ServiceInfoModel m = ServiceInfoJson.parseServiceInfo(body);
                        emitter.onNext(m);
                        emitter.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * 拉取url对应的 ServiceInfoModel 数据
     *
     * @param url 完整或者增量信息的url
     * @return 通过 url 获取的 ServiceInfoModel
     */
    public static Observable<ServiceInfoModel> fetchServiceInfoByUrl(final String url) {
        return Observable.create(new Observable.OnSubscribe<ServiceInfoModel>() {
            @Override
            public void call(final Subscriber<? super ServiceInfoModel> emitter) {
                HttpHelper.getRequest(null, url, null, new HashMap<String, String>(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(new InkeNetworkException(e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // 响应体只能读取一次
                        String body;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            emitter.onError(new InkeNetworkException(e));
                            return;
                        }
                        ServiceInfoModel m = ServiceInfoJson.parseServiceInfo(body);

                        // Unlike fetchServiceInfo, an unparsable body ends the stream with an
                        // error whose message includes the raw body.
                        if (m == null) {
                            emitter.onError(new InkeNetworkException("url Json解析异常: " + body));
                            return;
                        }

                        emitter.onNext(m);
                        emitter.onCompleted();
                    }
                });
            }
        });
    }

}
