/*
 * Bridges a Flutter method channel to native account actions: the constructor maps channel method
 * names to handlers, and each handler replies through the MethodChannel.Result it is given.
 * Install checks look a package up with the PackageManager. QQ and WeChat logins run through their
 * SDK helpers and reply from the helpers' callbacks. updateSession and logout write or clear the
 * current account in both UserManager and AtomManager. A QQ login also depends on
 * onActivityResult, which hands the SDK's activity result to the helper kept in qqLogin, so
 * loginByQQ must run before that result arrives.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralteren.qianxi.thirdpart.weixin.WXAccount;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.tauth.Tencent;

import login.qq.QqLoginHelper;
import user.session.UserManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class LoginPlugin extends MethodChannelPlugin {
    /**
     * Set by each loginByQQ call and read by onActivityResult; while it is still null, no activity
     * result is forwarded.
     */
    public QqLoginHelper qqLogin;

    public final void checkQQInstalled(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        boolean installed = isAppInstalled("com.tencent.mobileqq");
        // Replies with a one-key map, for example {installed: true}; checkWeixinInstalled replies
        // the same way.
        map.put("installed", installed);
        result.success(map);
    }

    /**
     * Returns false when no activity is attached or when getPackageInfo throws
     * NameNotFoundException for the package name; otherwise true whenever package info comes back.
     */
    public final boolean isAppInstalled(String uri) {
        Context context = getActivity();
        if (context == null) {
            return false;
        }
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(uri, PackageManager.GET_SIGNATURES);
            installed = pi != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public final void checkWeixinInstalled(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        boolean installed = isAppInstalled("com.tencent.mm");
        map.put("installed", installed);
        result.success(map);
    }

    public final void login(MethodCall call, MethodChannel.Result result) {
        // Replies with an empty string and does nothing else.
        result.success("");
    }

    public final void loginByQQ(MethodCall call, MethodChannel.Result result) {
        if (getActivity() != null) {
            // A new helper replaces any earlier one in qqLogin, so only the latest login receives
            // the forwarded activity result.
            qqLogin = new QqLoginHelper(getActivity());
            qqLogin.login(new QqLoginHelper.LoginCallback() {
                @Override
                public void onSuccess(String token, String openid, String userJson) {
                    // Only the token and openId reach Flutter; userJson is not passed on.
                    Map<String, String> map = new HashMap<>();
                    map.put("token", token);
                    map.put("openId", openid);

                    // An exception thrown while replying is swallowed so it does not escape into
                    // the helper's callback.
                    try {
                        result.success(map);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(int code, final String message) {
                    // The integer SDK code becomes the string error code, for example -1 becomes
                    // "-1".
                    result.error(String.valueOf(code), message, null);
                }
            });
        } else {
            result.error("error", "activity is null", null);
        }
    }

    public final void loginByWechat(MethodCall call, MethodChannel.Result result) {
        if (getActivity() != null) {

            WXAccount account = new WXAccount(getActivity());
            // Replies with an error when WXAccount reports the app missing, and no login is
            // started.
            if (!account.isAppInstalled()) {
                result.error("error", "wechat is not installed", null);
                return;
            }
            account.login(new WXAccount.LoginCallback() {
                @Override
                public void onSuccess(String code) {
                    // The account is released on both success and error, before the reply is sent.
                    account.release();
                    Map<String, String> map = new HashMap<>();
                    map.put("code", code);

                    try {
                        result.success(map);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    account.release();
                    result.error(String.valueOf(errorCode), errorMsg, null);
                }
            });
        } else {
            result.error("error", "activity is null", null);
        }
    }

    public LoginPlugin(String channel) {
        super(channel);
        // Some channel names differ from method names, for example "installedQQ" maps to
        // checkQQInstalled; every handler is registered once, here in the constructor.
        registerHandler("loginByWechat", this::loginByWechat);
        registerHandler("loginByQQ", this::loginByQQ);
        registerHandler("updateSession", this::updateSession);
        registerHandler("installedQQ", this::checkQQInstalled);
        registerHandler("installedWeixin", this::checkWeixinInstalled);
        registerHandler("logout", this::logout);
        registerHandler("login", this::login);
    }

    public final void logout(MethodCall call, MethodChannel.Result result) {
        // Clears the in-memory user first, then writes uid "0" with an empty session to
        // AtomManager, and only then calls UserManager.logout.
        UserManager.getInstance().setUser(null);

        AtomManager.Editor editor = AtomManager.getInstance().edit();
        editor.setAccount("0", "");
        editor.commit();

        UserManager.getInstance().logout();
        result.success("");
    }

    public final void updateSession(MethodCall call, MethodChannel.Result result) {
        // Rejects a missing call or missing arguments with an error reply before any state
        // changes.
        if (call == null || call.arguments == null) {
            result.error("updateSession", "arguments is null", null);
            return;
        }

        // uid is unboxed to int, so the arguments must hold an integer under "uid"; a missing key
        // yields null and throws NullPointerException here.
        int uid = call.argument("uid");
        String session = call.argument("session");
        IKLog.i(LoginPlugin.class.getSimpleName(), "updateSession uid=" + uid);

        // The same uid and session go to UserManager and to AtomManager, where the uid is stored
        // as its decimal string, for example 1024 as "1024".
        LoginResultModel loginResultModel = new LoginResultModel(uid, session);
        UserManager.getInstance().login(loginResultModel);

        AtomManager.Editor editor = AtomManager.getInstance().edit();
        editor.setAccount(String.valueOf(uid), session);
        editor.commit();

        result.success("");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base result is ignored; true is returned only when this plugin handed the result to
        // the QQ SDK.
        super.onActivityResult(requestCode, resultCode, data);
        // request code of the QQ SDK login result
        final int QQ_LOGIN_REQUEST_CODE = 11101;
        // Forwards only when a QQ login has created a helper and the request code matches.
        if (this.qqLogin != null && requestCode == QQ_LOGIN_REQUEST_CODE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqLogin);
            return true;
        }
        return false;
    }
}
