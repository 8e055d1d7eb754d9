/*
 * Forwards each application and user lifecycle callback to ComponentBridge, passing itself and any
 * argument, so the bridge does the shared handling and this class adds none of its own.
 * onDelayedCreate is the one exception and never reaches the bridge.
 */
package app.component;

import android.app.Application;
import android.content.res.Configuration;

import com.wellara.core.annotation.InkeComponent;

import app.framework.component.lifecycle.ComponentBridge;
import app.common.base.AppComponent;

@InkeComponent
public class AppLifecycleComponent implements AppComponent {
    @Override
    public void onUserLogout() {
        ComponentBridge.onUserLogout(this);
    }

    @Override
    public void onAppStart() {
        ComponentBridge.onAppStart(this);
    }

    /**
     * Left empty, so the delayed creation phase does nothing for this component, unlike every
     * other callback here.
     */
    @Override
    public void onDelayedCreate(Application application) {

    }

    @Override
    public void onUserUpdate() {
        ComponentBridge.onUserUpdate(this);
    }

    @Override
    public void onCreate(Application application) {
        ComponentBridge.onCreate(this, application);
    }

    @Override
    public void onUserLogin() {
        ComponentBridge.onUserLogin(this);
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

    @Override
    public void onAppStop() {
        ComponentBridge.onAppStop(this);
    }

    @Override
    public void onAppForeground() {
        ComponentBridge.onAppForeground(this);
    }

    @Override
    public void onAppBackground() {
        ComponentBridge.onAppBackground(this);
    }
}
