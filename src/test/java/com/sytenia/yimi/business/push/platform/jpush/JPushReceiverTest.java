package com.sytenia.yimi.business.push.platform.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.sytenia.yimi.MainActivity;
import com.sytenia.yimi.business.push.base.passthrough.PushTransActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bridge.plugins.Fixture;
import app.testing.Dart;
import user.session.UserManager;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    static Intent fromJPush(Application app) {
        return new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }

    @Test
    public void registrationPostsTheTokenToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().login(new LoginResultModel(7, "S"));
        AtomManager.getInstance().edit().put("devi", "DEV1").commit();
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "{\"dm_error\":0}"})) {
            server.route("PUSH_REGISTER", "/push/register");

            app.sendBroadcast(fromJPush(app).putExtra("cn.jpush.android.REGISTRATION_ID", "RID1"));
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 500 && server.hits.isEmpty(); i++) Thread.sleep(10);
            String body = server.hits.get(0).body;
            assertTrue(body, body.contains("\"meta\":[{\"push_type\":2,\"token\":\"RID1\"}]"));
            assertTrue(body, body.contains("\"device_id\":\"DEV1\"") && body.contains("\"id\":\"7\""));
        }
    }

    @Test
    public void messageNotificationOpensThePushPageInDart() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().login(new LoginResultModel(7, "S"));
        String push = "{\"taskid\":\"t1\",\"type\":\"1\",\"link\":\"app://room/9\",\"busi_type\":\"live\",\"title\":\"Hi\",\"content\":\"Live now\"}";
        app.sendBroadcast(fromJPush(app).putExtra("cn.jpush.android.MESSAGE", push));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Live now", shadowOf(notification).getContentText().toString());
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        PushTransActivity relay = Robolectric.buildActivity(PushTransActivity.class, tapped).create().get();
        assertTrue(relay.isFinishing());
        Intent main = shadowOf(relay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        Dart dart = new Dart(activity.getFlutterEngine(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dart.Message open = dart.received("yimi.pushwebopen.flutter.bridge").get(0);
        assertEquals("openPushPage", open.method);
        assertTrue(open.toString(), ((String) open.arguments).contains("\"link\":\"app://room/9\""));
        controller.pause().stop().destroy();

        // a relay without a push model still opens the app, with nothing to open in Dart
        relay = Robolectric.buildActivity(PushTransActivity.class, new Intent(app, PushTransActivity.class)).create().get();
        assertNull(shadowOf(relay).getNextStartedActivity().getStringExtra("EXTRA_PUSH"));
    }
}
