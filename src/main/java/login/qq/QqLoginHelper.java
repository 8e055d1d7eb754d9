package login.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login through the QQ SDK. The SDK's answer comes back to this listener, either directly or
 * through Tencent.onActivityResultData.
 */
public class QqLoginHelper implements IUiListener {

    public interface LoginCallback {
        void onSuccess(String token, String openid, String userJson);

        void onError(int code, String message);
    }

    public final Activity activity;
    public LoginCallback callback;

    public QqLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(LoginCallback callback) {
        this.callback = callback;
        Tencent.createInstance("YOUR_QQ_APP_ID", activity).login(activity, "all", this);
    }

    @Override
    public void onComplete(Object response) {
        if (callback == null) {
            return;
        }
        JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
        String token = json == null ? null : json.optString("access_token", null);
        String openid = json == null ? null : json.optString("openid", null);
        if (token == null || openid == null) {
            callback.onError(-1, "QQ登录返回数据异常");
        } else {
            callback.onSuccess(token, openid, json.toString());
        }
    }

    @Override
    public void onError(UiError error) {
        if (callback != null) {
            callback.onError(error.errorCode, error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onError(-2, "QQ登录已取消");
        }
    }
}
