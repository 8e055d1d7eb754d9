/*
 * App component, ordered 1 by its annotation, that starts periodic service-info polling and
 * selects the test or public ServiceInfoManager environment from the channel setting. create
 * starts a poller, and postCreate starts another one when AppState reports ready. refresh and stop
 * act on whichever poller was stored last. The other lifecycle callbacks are forwarded to
 * ComponentBridge.
 */
package serviceinfo;

import android.app.Application;
import android.content.res.Configuration;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import app.common.base.AppComponent;
import app.common.base.AppState;
import e.j.b.m.channel.ChannelHelper;
import app.framework.component.lifecycle.ComponentBridge;

@InkeComponent(order = 1)
public class ServiceInfoComponent implements AppComponent {

    public ServiceInfoPoller poller;

    @Override
    public void create(Application context) {
        startPoller();
    }

    @Override
    public void postCreate(Application context) {
        // Test servers map to TestEnv; every other channel maps to PublicEnv.
        ServiceInfoManager.getInstance().setEnvironment(
                ChannelHelper.isTestServer() ? ServiceInfoManager.Environment.TestEnv : ServiceInfoManager.Environment.PublicEnv,
                false);

        if (AppState.isReady()) {
            startPoller();
        }
    }

    @Override
    public void start() {
        ComponentBridge.start(this);
    }

    @Override
    public void resume() {
        ComponentBridge.resume(this);
    }

    @Override
    public void pause() {
        ComponentBridge.pause(this);
    }

    @Override
    public void stop() {
        // poller is set in create, so stop and refresh rely on create having run first.
        poller.stop();
    }

    @Override
    public void destroy() {
        ComponentBridge.destroy(this);
    }

    @Override
    public void finish() {
        ComponentBridge.finish(this);
    }

    @Override
    public void refresh() {
        poller.refresh();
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

    /**
     * Builds a new poller over the ServiceInfoManager singleton, replaces the field with it and
     * starts it.
     */
    public final void startPoller() {
        poller = new ServiceInfoPoller(ServiceInfoManager.getInstance());
        poller.start();
    }
}
