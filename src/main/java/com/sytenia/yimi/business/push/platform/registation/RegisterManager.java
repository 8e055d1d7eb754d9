/*
 * Reports the device's push registration to the backend by posting to "PUSH_REGISTER". Registering
 * and unregistering send the same device description: brand, user id, device id, ROM info as JSON
 * and whether notifications are enabled. Registration also adds a meta list that holds the JPush
 * registration id. Registration needs a logged-in user and a non-empty device id.
 * registerJPushAsync runs the same check and call as a background bolts task. Responses are only
 * logged.
 */
package com.sytenia.yimi.business.push.platform.registation;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.logger.IKLog;

import app.push.bootstrap.PushTracker;
import push.registration.RegistrationUtils;
import app.net.JsonUtils;
import app.util2.Preconditions;
import app.net.HttpHelper;
import user.session.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RegisterManager {

    /**
     * 取消注册推送服务
     */
    public static void unregisterPush(final int platform) {
        IKLog.i("[push register v2] 取消注册推送服务", platform);
        Preconditions.checkArgument(platform > 0);
        final Map<String, Object> params = new HashMap<>();
        params.put("platform", 2);
        params.put("app", "silian");
        params.put("version", 1001);
        params.put("model", getBrand());
        params.put("id", getUserId());
        params.put("device_id", getDeviceId());
        params.put("rom", getRom());
        params.put("notify_enable", PushTracker.isNotificationEnabled() ? 1 : 0);

        HttpHelper.post("PUSH_REGISTER", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IKLog.e("%s, %s", "unregister push", Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // OkHttp's string() reads the whole body and closes it. An IOException thrown here
                // goes back to OkHttp and is not caught.
                final String result = response.body().string();
                IKLog.i("[push register v2] 取消注册推送服务结果" + result);
            }
        });
    }

    public static String getDeviceId() {
        return AtomManager.getInstance().getAtomModel().getDeviceId();
    }


    public static String getBrand() {
        return Build.BRAND;
    }


    /**
     * BuildProps caches the ROM info, so only the first call pays for the property lookups.
     */
    public static String getRom() {
        return JsonUtils.toJson(BuildProps.getRomInfo());
    }

    public static String getUserId() {
        return String.valueOf(UserManager.getInstance().getUid());
    }

    public static void registerJPushAsync() {
        Task.callInBackground(() -> {
            // This check lets a logged-out user skip the call entirely. registerJPush repeats it
            // because it is also called directly, for example from the JPush receiver.
            if (!canRegisterJPush()) {
                return null;
            }
            registerJPush();
            return null;
        });
    }

    public static void registerJPush() {
        if (!canRegisterJPush()) {
            return;
        }
        final String registrationId = RegistrationUtils.getRegistrationId();
        IKLog.i("[push register v2] 注册极光推送", registrationId, new Object[0]);
        // If RegistrationUtils treats the id as empty, the method stops here and sends no request.
        if (!RegistrationUtils.isNotEmpty(registrationId)) {
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("platform", 2);
        params.put("app", "silian");
        params.put("version", 1001);
        params.put("model", getBrand());
        params.put("id", getUserId());
        params.put("device_id", getDeviceId());
        params.put("rom", getRom());
        params.put("notify_enable", PushTracker.isNotificationEnabled() ? 1 : 0);
        final List<Meta> metas = new ArrayList<>();
        // A single meta entry with push_type 2, carrying the JPush registration id as its token.
        metas.add(new Meta(2, registrationId));
        params.put("meta", metas);

        HttpHelper.post("PUSH_REGISTER", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IKLog.e("%s, %s", "registerJPush", Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                IKLog.i("[push register v2] 注册极光推送结果:" + result);
            }
        });
    }

    public static boolean canRegisterJPush() {
        // The device id comes from the same AtomManager model that getDeviceId reads, so this
        // check ensures device_id is never blank in the request.
        return UserManager.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(AtomManager.getInstance().getAtomModel().getDeviceId());
    }


    public static class Meta implements ProguardKeep {

        public int push_type;
        public String token;

        public Meta(int push_type, String token) {
            this.push_type = push_type;
            this.token = token;
        }

    }
}
