/*
 * Handles JPush callbacks. A custom message goes to the push router with the source argument "6",
 * but only while a user is logged in. Any new registration id causes the device to be registered
 * with the backend.
 */
package com.sytenia.yimi.business.push.platform.jpush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sytenia.yimi.business.push.platform.registation.RegisterManager;

import push.route.PushRouter;
import user.session.UserManager;

public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        if (customMessage == null) {
            return;
        }
        String msg =customMessage.message;
        if (UserManager.getInstance().isLoggedIn()) {
            PushRouter.routeMessage(msg, "6");
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // The id passed to this method is not used here; registerJPush reads the current id from
        // RegistrationUtils itself.
        RegisterManager.registerJPush();
    }

}
