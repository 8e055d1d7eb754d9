package app.framework.component.lifecycle;

import android.app.Application;
import android.content.res.Configuration;

import app.common.base.AppComponent;

/**
 * The default bodies of AppComponent's hooks, for components that name a hook and keep its
 * default. Each is a no-op and never calls back into the component.
 */
public class ComponentBridge {

    public static void onCreate(AppComponent component, Application application) {
    }

    public static void onAppStart(AppComponent component) {
    }

    public static void start(AppComponent component) {
    }

    public static void onLogin(AppComponent component) {
    }

    public static void onUserLogin(AppComponent component) {
    }

    public static void onLogout(AppComponent component) {
    }

    public static void onUserLogout(AppComponent component) {
    }

    public static void onUserUpdate(AppComponent component) {
    }

    public static void onAppForeground(AppComponent component) {
    }

    public static void resume(AppComponent component) {
    }

    public static void activityResume(AppComponent component) {
    }

    public static void onAppBackground(AppComponent component) {
    }

    public static void pause(AppComponent component) {
    }

    public static void onAppExit(AppComponent component) {
    }

    public static void onAppStop(AppComponent component) {
    }

    public static void destroy(AppComponent component) {
    }

    public static void finish(AppComponent component) {
    }

    public static void onConfigurationChanged(AppComponent component, Configuration newConfig) {
    }

    public static void onLowMemory(AppComponent component) {
    }

    public static void onTrimMemory(AppComponent component, int level) {
    }
}
