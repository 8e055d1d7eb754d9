/*
 * Starts the link client once per process and binds it to the logged-in user id. The create,
 * main-process post-create and login callbacks all call initConnection, which initializes the
 * client under a lock and then links the current uid if one exists. connectUser watches the
 * session's state stream and stops the client whenever the session reports a user other than the
 * requested one, then sets that user on the session. The two static flags decide which of these
 * steps run again on repeated calls, and logout stops the client.
 */
package app.connect;

import android.app.Application;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import app.common.base.AppComponent;
import app.common.base.AppState;
import app.common.base.global.context.AppContext;
import base.helper.stream.ObservableAdapter;
import e.j.b.m.channel.ChannelHelper;
import user.session.UserManager;
import link.client.core.LinkClient;
import link.client.model.user.LinkUser;
import link.client.session.LinkSession;
import link.client.session.SessionState;
import link.service.LinkService;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.functions.Func1;

@InkeComponent
public class ConnectionComponent implements AppComponent {

    /**
     * Set the first time initConnection links a positive uid, so later initConnection calls skip
     * connectUser; onUserUpdated calls connectUser directly and ignores this flag.
     */
    public static final AtomicBoolean uidLinked = new AtomicBoolean(false);
    /**
     * Lets LinkClient.init run only once per process even though onCreate, onPostCreate and
     * onLogin can all reach initConnection.
     */
    public static final AtomicBoolean configInitialized = new AtomicBoolean(false);
    public Subscription userSubscription;

    @Override
    public void onCreate(Application app) {
        initConnection();
    }

    @Override
    public void onPostCreate(Application application) {
        if (AppState.isMainProcess()){
            initConnection();
        }
    }

    @Override
    public void onLogin() {
        initConnection();
    }

    @Override
    public void onUserUpdated() {
        // Only a positive uid is connected; zero or below is treated as no logged-in user and
        // skipped.
        if (UserManager.getInstance().getUid() > 0 ){
            connectUser(UserManager.getInstance().getUid());
        }
    }

    public final void initConnection() {
        // compareAndSet alone keeps init single, and the lock also makes a concurrent caller wait
        // until init has returned before it goes on to link a uid.
        synchronized (ConnectionComponent.this){
            if (configInitialized.compareAndSet(false, true)){
                String url = ServiceInfoManager.getInstance().getServerUrl("LINK_TIME_GETCONFIG");
                IKLog.i("ConnAdapter", "init url:" + url + " isTestApk:" + ChannelHelper.isTestServerFromManifest() + " isTest:" + ChannelHelper.isTestServer(), new Object[0]);
                LinkClient.init(AppContext.getAppContext(),521000L ,url);
            }
        }

        int uid = UserManager.getInstance().getUid();

        // With uid 0 the flag stays false, so a later call after login can still link the user.
        if (uid > 0 && uidLinked.compareAndSet(false, true)){
            connectUser(uid);
        }
    }


    public final void stopConnection() {
        LinkClient.stop();
    }

    public final void connectUser(int uid) {
        LinkSession settings = LinkService.getInstance().getSession();
        // Drops the previous watcher so only one subscription compares session users, and it
        // checks against the newest uid.
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        // Stops the connection once the session reports a different uid
        userSubscription = ObservableAdapter.adapt(settings.getStateObservable())
                .map((Func1<SessionState, LinkUser>) SessionState::getUser)
                .subscribe(user -> {
                    if (user.uid != uid) {
                        stopConnection();
                        IKLog.i("ConnAdapter--%s", "stop--uid变化", new Object[0]);
                    }
                });
        // The user is set only after the watcher above is in place.
        settings.setUser(LinkUser.of(uid));
    }


    @Override
    public void onLogout() {
        stopConnection();
    }

}
