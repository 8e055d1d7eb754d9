package app.flutter.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.logger.IKLog;
import com.wellara.core.annotation.InkeComponent;

import app.bootstrap.AppBootstrap;
import app.cache.storage.CacheComponent;
import app.common.base.AppComponent;
import app.common.base.AppState;
import app.component.AppLifecycleComponent;
import app.connect.ConnectionComponent;
import app.net.AtomComponent;
import app.push.bootstrap.PushInitializer;
import app.share.ShareConfig;
import e.j.b.m.channel.ChannelConstants;
import user.session.UserLoginListener;
import user.session.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;
import serviceinfo.ServiceInfoComponent;

/**
 * Makes the app's @InkeComponent classes (in their order, main process only) and drives them:
 * create, app start, login/logout/user update, foreground/background, configuration and memory.
 * A component is created once a process: from init on a launch whose privacy acceptance was
 * stored earlier, else from initWith right after the user accepts.
 */
public class AppSdk {

    public static final List<AppComponent> components = new ArrayList<>();
    public static Application application;
    public static boolean created;
    public static boolean started;
    public static int startedActivities;
    public static final UserForwarder FORWARDER = new UserForwarder();

    public static void preInit() {
    }

    public static synchronized void init(Application app) {
        if (app == application || !AppState.isMainProcess()) {
            return;
        }
        application = app;
        components.clear();
        created = false;
        started = false;
        startedActivities = 0;
        ChannelConstants.context = app;
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.logger = (tag, message) -> IKLog.i(tag + ": %s", message);
        ShareConfig.config = shareConfig;
        Collections.addAll(components, new AppBootstrap(), new PushInitializer(), new AtomComponent(),
                new ConnectionComponent(), new ServiceInfoComponent(), new CacheComponent(), new AppLifecycleComponent());
        Collections.sort(components, new Comparator<AppComponent>() {
            @Override
            public int compare(AppComponent a, AppComponent b) {
                return Integer.compare(order(a), order(b));
            }
        });
        for (AppComponent component : components) {
            app.registerComponentCallbacks(component);
        }
        app.registerActivityLifecycleCallbacks(new ActivityCounter());
        UserManager.getInstance().addListener(FORWARDER);

        if (AppState.isPrivacyAccepted()) {
            created = true;
            each(c -> {
                c.onCreate(app);
                c.create(app);
            });
            start();
        }
    }

    public static synchronized void initWith(Context context) {
        if (application == null || created) {
            return;
        }
        created = true;
        Application app = application;
        each(c -> {
            c.onLateCreate(app);
            c.onDelayedCreate(app);
            c.onPostCreate(app);
            c.postCreate(app);
        });
    }

    public static synchronized void start() {
        if (!created || started) {
            return;
        }
        started = true;
        each(c -> {
            c.onAppStart();
            c.onStartup();
            c.start();
        });
    }

    public static int order(AppComponent component) {
        InkeComponent annotation = component.getClass().getAnnotation(InkeComponent.class);
        return annotation == null ? 0 : annotation.order();
    }

    public static void each(Action1<AppComponent> hook) {
        if (!created) {
            return;
        }
        for (AppComponent component : components) {
            hook.call(component);
        }
    }

    public static class UserForwarder implements UserLoginListener {
        @Override
        public void onPrepareLogin() {
        }

        @Override
        public void onLoginSuccess() {
            each(c -> {
                c.onLogin();
                c.onUserLogin();
                c.refresh();
            });
        }

        @Override
        public void onUserUpdated(UserModel oldUser, UserModel newUser) {
            each(c -> {
                c.onUserUpdate();
                c.onUserUpdated();
            });
        }

        @Override
        public void onPrepareLogout() {
        }

        @Override
        public void onLogoutSuccess() {
            each(c -> {
                c.onLogout();
                c.onUserLogout();
            });
        }
    }

    public static class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                each(c -> {
                    c.onAppForeground();
                    c.resume();
                    c.activityResume();
                });
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                each(c -> {
                    c.onAppBackground();
                    c.pause();
                });
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
