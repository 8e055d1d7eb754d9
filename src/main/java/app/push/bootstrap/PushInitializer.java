/*
 * Sets up push at startup and ties push registration to login state. initPush registers the task
 * cache and listeners, starts the push core and JPush registration off the main path, and adds a
 * login listener. The listener unregisters before logout and registers again after login.
 * Notification channels are created on the IO executor. Every other lifecycle event only goes to
 * ComponentBridge.
 */
package app.push.bootstrap;

import android.app.Application;
import android.content.res.Configuration;

import com.sytenia.yimi.business.push.platform.registation.RegisterManager;
import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.logger.IKLog;

import app.cache.storage.CacheManager;
import push.listener.ListenerRegistrar;
import push.notify.NotificationPoster;
import push.route.TaskCache;
import app.framework.component.lifecycle.ComponentBridge;
import app.common.base.AppComponent;
import app.common.base.AppState;
import user.session.LoggingUserLoginListener;
import user.session.UserManager;

@InkeComponent
public class PushInitializer implements AppComponent {
    @Override
    public void onCreate(Application application) {
        initPush(application);
    }

    @Override
    public void onLateCreate(Application application) {
        // Push is set up late only once AppState reports ready.
        if (AppState.isReady()) {
            initPush(application);
        }
    }

    public final void initPush(Application application) {
        CacheManager.register(TaskCache.store);
        ListenerRegistrar.register();
        // Uses the fully qualified name because that class shares this one's simple name.
        app.main.bootstrap.push.core.init.PushInitializer.initAsync(application);
        IKLog.i("");
        RegisterManager.registerJPushAsync();
        // Each call to initPush adds a new listener to UserManager.
        UserManager.getInstance().addListener(new LoggingUserLoginListener() {
            @Override
            public void onPrepareLogout() {
                // Unregistering happens in onPrepareLogout, while getUid() still returns the
                // outgoing user.
                super.onPrepareLogout();
                IKLog.i("");
                int userId = UserManager.getInstance().getUid();
                // A uid of 0 or below has nothing to unregister.
                if (userId > 0) {
                    RegisterManager.unregisterPush(userId);
                }
            }

            @Override
            public void onLoginSuccess() {
                super.onLoginSuccess();
                IKLog.i("");
                // Registers push again for the newly logged-in user.
                RegisterManager.registerJPushAsync();
            }
        });
        // Channel creation runs on the Rx IO executor, off the calling thread.
        RxExecutors.Io.execute(() -> NotificationPoster.getInstance().createChannels());
    }

    @Override
    public void activityResume() {
        ComponentBridge.activityResume(this);
    }

    @Override
    public void onLogout() {
        ComponentBridge.onLogout(this);
    }

    @Override
    public void onAppStart() {
        ComponentBridge.onAppStart(this);
    }

    @Override
    public void onLogin() {
        ComponentBridge.onLogin(this);
    }

    @Override
    public void onAppBackground() {
        ComponentBridge.onAppBackground(this);
    }

    @Override
    public void onAppForeground() {
        ComponentBridge.onAppForeground(this);
    }

    @Override
    public void onAppExit() {
        ComponentBridge.onAppExit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ComponentBridge.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        ComponentBridge.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        ComponentBridge.onTrimMemory(this, level);
    }
}
